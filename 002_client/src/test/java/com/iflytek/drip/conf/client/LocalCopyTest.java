package com.iflytek.drip.conf.client;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The local copy is served when the center is to be ignored, and when it can't be reached.
 */
public class LocalCopyTest {

    @Test
    public void localCopyIsServedWhenCenterIsIgnoredOrDown() throws Exception {
        CenterFixture fixture = new CenterFixture();
        File app = new File(fixture.local, "app.properties");
        FileUtils.writeStringToFile(app, "name=local1\n", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(fixture.local, "site.xml"), "<site>中文</site>", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(fixture.local, "dripconf-notice.properties"),
                "dripconf.notice.type=zk\ndripconf.zk.address=" + fixture.zk.getConnectString()
                        + "\ndripconf.zk.connectionTimeoutMs=5000\ndripconf.zk.sessionTimeoutMs=10000"
                        + "\ndripconf.zk.retryBaseSleepTimeMs=100\ndripconf.zk.retryMaxRetries=3\ndripconf.zk.retryMaxSleepMs=1000\n",
                StandardCharsets.UTF_8);

        Map<String, Object> ignoring = fixture.config();
        ignoring.put("dripconf.ignore.center", "true");
        new ConfigurationClient(ignoring);
        assertEquals("local1", ConfigurationClient.getValue("app.properties", "name"));
        assertEquals("<site>中文</site>", ConfigurationClient.getModules("site.xml"));

        FileUtils.writeStringToFile(app, "name=local2\n", StandardCharsets.UTF_8);
        DripConfManagement.loadByMap(fixture.config(), Collections.<ModulesListener>emptyList());
        assertEquals("local2", DripConfDataGetter.getValue("app.properties", "name"));

        DripConfManagement.destory();
        ConfigurationClient.destory();
        fixture.zk.close();
    }
}
