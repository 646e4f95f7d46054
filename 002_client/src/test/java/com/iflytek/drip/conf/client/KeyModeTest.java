package com.iflytek.drip.conf.client;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * KEY cache mode, started from JVM system properties.
 */
public class KeyModeTest {

    @Test
    public void keyModeIsReadThroughTheSecondGetterOnly() throws Exception {
        CenterFixture fixture = new CenterFixture();
        FileUtils.writeStringToFile(new File(fixture.local, "app.properties"), "name=one\n", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(fixture.local, "banner.txt"), "hi", StandardCharsets.UTF_8);
        Map<String, Object> conf = fixture.config();
        conf.put("dripconf.data.cache.mode", "key");
        conf.put("dripconf.ignore.center", "true");
        for (Map.Entry<String, Object> entry : conf.entrySet()) {
            System.setProperty(entry.getKey(), entry.getValue().toString());
        }
        DripConfManagement.loadByOSParams(null);

        assertEquals("one", DripConfDataGetter2.getValue("name"));
        assertEquals("hi", DripConfDataGetter2.getFileValue("banner.txt"));
        try {
            DripConfDataGetter.getValue("app.properties", "name");
            fail("the MODULE getter refuses KEY mode");
        } catch (RuntimeException expected) {
        }
        fixture.zk.close();
    }
}
