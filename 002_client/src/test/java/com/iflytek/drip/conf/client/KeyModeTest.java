/*
 * Starts the client in KEY cache mode from JVM system properties against a center fixture that
 * holds one properties module and one text file, then checks reads and a live update. The fixture
 * settings are copied into system properties before loadByOSParams, so they must be set first.
 * Values are read through DripConfDataGetter2 by bare key, the encrypted password comes back
 * decrypted, and the module-keyed DripConfDataGetter throws. A publish fires the key listener on
 * name, and the test waits for that event.
 */
package com.iflytek.drip.conf.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * KEY cache mode, started from JVM system properties, with encrypted values and a key listener.
 */
public class KeyModeTest {

    @Test
    public void keyModeIsReadThroughTheSecondGetterOnly() throws Exception {
        CenterFixture fixture = new CenterFixture();
        // The password is stored encrypted with the fixture's key, and the same line is reused in
        // the later publish, so only name changes.
        String password = "password=" + fixture.encrypt("s3cret") + "\n";
        fixture.module("app.properties", "name=one\n" + password);
        fixture.module("banner.txt", "hi");
        fixture.startCenter();
        Map<String, Object> conf = fixture.config();
        conf.put("dripconf.data.cache.mode", "key");
        conf.put("dripconf.enable.encrypt", "true");
        conf.put("dripconf.encrypt.names", "password");
        conf.put("dripconf.private.key.path", fixture.keyFile().getPath());
        for (Map.Entry<String, Object> entry : conf.entrySet()) {
            // loadByOSParams reads these settings back from system properties, so every value is
            // copied as a string first.
            System.setProperty(entry.getKey(), entry.getValue().toString());
        }
        List<String> events = new CopyOnWriteArrayList<>();
        ModulesListener listener = new ModulesListener("app.properties");
        listener.addKeyListener("name", (event, key, value) -> events.add(key + "=" + value));
        DripConfManagement.loadByOSParams(Collections.singletonList(listener));

        assertEquals("one", DripConfDataGetter2.getValue("name"));
        assertEquals("s3cret", DripConfDataGetter2.getValue("password"));
        assertEquals("hi", DripConfDataGetter2.getFileValue("banner.txt"));
        try {
            DripConfDataGetter.getValue("app.properties", "name");
            fail("the MODULE getter refuses KEY mode");
        } catch (RuntimeException expected) {
        }

        fixture.center.publish(CenterFixture.APP, CenterFixture.GROUP, CenterFixture.AREA,
                Collections.singletonMap("app.properties", "name=two\n" + password));
        // The test waits on the listener event, not on the value, so the read below follows the
        // notification.
        CenterFixture.await(() -> events.contains("name=two"));
        assertEquals("two", DripConfDataGetter2.getValue("name"));
        DripConfManagement.destory();
        fixture.center.close();
        fixture.zk.close();
    }
}
