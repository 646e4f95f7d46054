/*
 * Serves configuration from a local folder in two cases. The folder holds a properties module, an
 * XML file with non-ASCII text, ZooKeeper notice settings, and a links file whose value points at
 * a small HTTP server. The first client ignores the center and reads the local files. The file is
 * then rewritten and the client is loaded again; startCenter is never called here, so the center
 * is down. The new value must come from the local copy. The custom links file must also resolve
 * its greeting to the server's reply.
 */
package com.iflytek.drip.conf.client;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

        // Port 0 lets the system pick a free loopback port. The handler answers every path with
        // the two-byte body hi, matching the length sent in the header.
        HttpServer custom = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        custom.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("hi".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        custom.start();
        // The /text path has no context of its own, so the root context created above answers it.
        FileUtils.writeStringToFile(new File(fixture.local, "links"),
                "greeting=http://127.0.0.1:" + custom.getAddress().getPort() + "/text\n", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(fixture.local, "dripconf-custom.properties"), "links=1\n", StandardCharsets.UTF_8);

        Map<String, Object> ignoring = fixture.config();
        ignoring.put("dripconf.ignore.center", "true");
        // a classpath folder that is not there yet
        ignoring.put("dripconf.data.local.bak", "classpath:bak-" + fixture.dir.getName());
        // The instance is discarded; the call is made for the static state it sets up, which
        // ConfigurationClient.getValue reads next.
        new ConfigurationClient(ignoring);
        assertEquals("local1", ConfigurationClient.getValue("app.properties", "name"));
        assertEquals("<site>中文</site>", ConfigurationClient.getModules("site.xml"));

        // The file changes between the two loads, so reading local2 shows that the second load
        // rereads the folder instead of reusing the first result.
        FileUtils.writeStringToFile(app, "name=local2\n", StandardCharsets.UTF_8);
        DripConfManagement.loadByMap(fixture.config(), Collections.<ModulesListener>emptyList());
        assertEquals("local2", DripConfDataGetter.getValue("app.properties", "name"));
        // The value read back is the server's body hi, not the URL stored in the links file.
        assertEquals("hi", DripConfDataGetter.getCustomValue("links", "greeting"));

        // Both clients are torn down before the HTTP server and ZooKeeper are stopped.
        DripConfManagement.destory();
        ConfigurationClient.destory();
        custom.stop(0);
        fixture.zk.close();
    }
}
