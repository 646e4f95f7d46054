package com.iflytek.drip.conf.client;

import com.google.gson.Gson;
import com.iflytek.drip.conf.client.cache.impl.CacheMgrImpl;
import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.core.event.ConfigurationEvent;
import com.iflytek.drip.conf.core.model.NodeInfoBean;
import com.iflytek.drip.conf.core.protocol.notice.ClientInfo;
import com.iflytek.drip.conf.core.protocol.notice.ModulesNotice;
import com.iflytek.drip.conf.core.protocol.notice.NoticeInfo;
import com.iflytek.drip.conf.core.utils.MD5Utils;
import com.iflytek.drip.conf.core.utils.resource.PathUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.x.discovery.ServiceDiscovery;
import org.apache.curator.x.discovery.ServiceDiscoveryBuilder;
import org.apache.curator.x.discovery.details.JsonInstanceSerializer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The client loaded from a config file against the stand-in config center and a real ZooKeeper.
 */
public class DripConfClientTest {

    private static CenterFixture fixture;
    private static HttpServer customServer;
    private static CuratorFramework zk;
    private static String configPath;
    private static final List<String> events = new CopyOnWriteArrayList<>();

    public static class Link {
        String name;
        int port;
    }

    @BeforeClass
    public static void load() throws Exception {
        fixture = new CenterFixture();
        customServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        customServer.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith("link") ? "{\"name\":\"center\",\"port\":8080}" : "hello")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        customServer.start();
        String base = "http://127.0.0.1:" + customServer.getAddress().getPort();

        String secret = fixture.encrypt("s3cret");

        fixture.module("app.properties", "name=one\ncolor=red\n");
        fixture.module("db.properties", "db.password=" + secret + "\ndb.url=ENC(" + secret + ")\ndb.user=sa\n");
        fixture.module("b1.properties", "b=1\n");
        fixture.module("b2.properties", "b=1\n");
        fixture.module("c.properties", "b=1\n");
        fixture.module("site.xml", "<site/>");
        fixture.module("custom/links.properties", "greeting=" + base + "/text\nlink=" + base + "/link|"
                + Link.class.getName() + "|http|json\ngone=" + base + "/text\n");
        fixture.startCenter();
        fixture.center.publish(CenterFixture.APP, CenterFixture.GROUP, CenterFixture.AREA,
                Collections.<String, String>singletonMap("old.properties", null));
        FileUtils.writeStringToFile(new File(fixture.local, "old.properties"), "x=1", StandardCharsets.UTF_8);

        Properties conf = new Properties();
        conf.putAll(fixture.config());
        conf.put("dripconf.data.check.md5", "true");
        conf.put("dripconf.enable.encrypt", "true");
        conf.put("dripconf.encrypt.names", "db.password, other");
        conf.put("dripconf.encrypt.prefix", "ENC(");
        conf.put("dripconf.encrypt.suffix", ")");
        conf.put("dripconf.private.key.path", fixture.keyFile().getPath());
        File file = new File(fixture.dir, "dripconf.properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            conf.store(out, null);
        }
        configPath = file.getPath();

        ModulesListener listener = new ModulesListener("app.properties");
        listener.addConfigurationListener((ConfigurationEvent event) -> events.add(event.getModules() + ":" + event.getType()));
        listener.addKeyListener("name", (event, key, value) -> events.add(key + "=" + value));
        DripConfManagement.load(configPath, Collections.singletonList(listener));

        zk = CuratorFrameworkFactory.newClient(fixture.zk.getConnectString(), new RetryOneTime(100));
        zk.start();
    }

    @AfterClass
    public static void release() throws Exception {
        DripConfManagement.destory();
        zk.close();
        fixture.center.close();
        customServer.stop(0);
        fixture.zk.close();
    }

    @Test
    public void fetchedModulesAreSavedAndCached() throws Exception {
        assertEquals("name=one\ncolor=red\n", fixture.localFile("app.properties"));
        assertEquals("one", DripConfDataGetter.getValue("app.properties", "name"));
        assertEquals("red", ConfigurationClient.getValue("app.properties", "color"));
        assertEquals("<site/>", DripConfDataGetter.getModules("site.xml"));
        assertEquals("", DripConfDataGetter.getValue("none.properties", "name"));
        try {
            DripConfDataGetter2.getValue("name");
            fail("the KEY getter refuses MODULE mode");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void readersSeeTheOldOrTheNewCacheDuringUpdates() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        AtomicBoolean updating = new AtomicBoolean(true);
        Thread reader = new Thread(() -> {
            while (updating.get()) {
                try {
                    String color = DripConfDataGetter.getValue("app.properties", "color");
                    if (!"red".equals(color)) {
                        seen.add(color);
                    }
                } catch (RuntimeException e) {
                    seen.add(e.toString());
                }
            }
        });
        reader.start();
        for (int i = 0; i < 5000; i++) {
            CacheMgrImpl.getInstance().addUpdateModulesConfig(Collections.<String, Object>singletonMap("x.properties", new Properties()));
        }
        updating.set(false);
        reader.join();
        assertEquals(Collections.emptyList(), seen);
    }

    @Test
    public void appDirOfAClassInASpringBootJarIsTheJarsFolder() throws Exception {
        File jar = new File(fixture.dir, "app.jar");
        FileUtils.touch(jar);
        CodeSource nested = new CodeSource(new URL("jar:" + jar.toURI() + "!/BOOT-INF/lib/x.jar!/"), (Certificate[]) null);
        byte[] bytes = IOUtils.toByteArray(Link.class.getResourceAsStream("DripConfClientTest$Link.class"));
        Class<?> inBootJar = new ClassLoader() {
            Class<?> define() {
                return defineClass(Link.class.getName(), bytes, 0, bytes.length, new ProtectionDomain(nested, null));
            }
        }.define();
        assertEquals(fixture.dir.getPath(), PathUtils.getAppDir(inBootJar));
    }

    @Test
    public void secondLoadIsRefused() throws Exception {
        try {
            DripConfManagement.load(configPath);
            fail("loaded twice");
        } catch (StartFailureException expected) {
        }
    }

    @Test
    public void customKeysAreFetchedFromTheirOwnUrls() {
        assertEquals("hello", DripConfDataGetter.getCustomValue("links.properties", "greeting"));
        Link link = (Link) DripConfDataGetter.getCustomValue("links.properties", "link");
        assertEquals("center", link.name);
        assertEquals(8080, link.port);
    }

    @Test
    public void customModuleChangeDropsRemovedKeysAndTellsItsKeyListeners() throws Exception {
        List<String> told = new CopyOnWriteArrayList<>();
        ModulesListener links = new ModulesListener("links.properties");
        links.addKeyListener("link", (event, key, value) -> told.add(key + "=" + value));
        DripConfManagement.addListener(links);
        String base = "http://127.0.0.1:" + customServer.getAddress().getPort();
        fixture.center.publish(CenterFixture.APP, CenterFixture.GROUP, CenterFixture.AREA, Collections.singletonMap(
                "links.properties", "greeting=" + base + "/text\nlink=" + base + "/v2/link|" + Link.class.getName() + "|http|json\n"));
        CenterFixture.await(() -> CacheMgrImpl.getInstance().getNodeInfo().getModuleslist().get("links.properties").getVersion() == 2);
        assertEquals(Collections.singletonList("link=null"), told);
        assertNull(DripConfDataGetter.getCustomValue("links.properties", "gone"));
        assertEquals("hello", DripConfDataGetter.getCustomValue("links.properties", "greeting"));
    }

    @Test
    public void modulesFirstPublishedAfterTheStartAreAddedAndACustomOneIsRecorded() throws Exception {
        List<String> told = new CopyOnWriteArrayList<>();
        ModulesListener added = new ModulesListener("new.properties");
        added.addConfigurationListener(event -> told.add(event.getType() + ":" + event.getContent()));
        DripConfManagement.addListener(added);
        fixture.module("custom/extra.properties", "");
        Map<String, String> changes = new HashMap<>();
        changes.put("new.properties", "k=v\n");
        changes.put("extra.properties", "x=http://127.0.0.1:" + customServer.getAddress().getPort() + "/text\n");
        fixture.center.publish(CenterFixture.APP, CenterFixture.GROUP, CenterFixture.AREA, changes);
        CenterFixture.await(() -> "hello".equals(DripConfDataGetter.getCustomValue("extra.properties", "x")));
        assertEquals(Collections.singletonList("ADD:k=v\n"), told);
        assertTrue(fixture.localFile("dripconf-custom.properties").contains("extra.properties=1"));
    }

    @Test
    public void deletedModuleIsRemovedAndRecorded() throws Exception {
        assertNull(fixture.localFile("old.properties"));
        assertTrue(fixture.localFile("dripconf-deleted.properties").trim().endsWith("~old.properties"));
    }

    @Test
    public void encryptedValuesAreDecrypted() {
        assertEquals("s3cret", DripConfDataGetter.getValue("db.properties", "db.password"));
        assertEquals("s3cret", DripConfDataGetter.getValue("db.properties", "db.url"));
        assertEquals("sa", DripConfDataGetter.getValue("db.properties", "db.user"));
    }

    @Test
    public void publishedChangeReachesListenersCacheAndRegistration() throws Exception {
        fixture.center.publish(CenterFixture.APP, CenterFixture.GROUP, CenterFixture.AREA,
                Collections.singletonMap("app.properties", "name=two\ncolor=red\n"));
        CenterFixture.await(() -> events.contains("name=two"));
        assertEquals(Arrays.asList("app.properties:UPDATE", "name=two"), events);
        assertEquals("two", DripConfDataGetter.getValue("app.properties", "name"));
        assertEquals("name=two\ncolor=red\n", fixture.localFile("app.properties"));

        ServiceDiscovery<NodeInfoBean> discovery = ServiceDiscoveryBuilder.builder(NodeInfoBean.class).client(zk)
                .serializer(new JsonInstanceSerializer<>(NodeInfoBean.class))
                .basePath("/dripconf/client/demo/dev/hf").build();
        discovery.start();
        CenterFixture.await(() -> discovery.queryForInstances("client").iterator().next().getPayload()
                .getModuleslist().get("app.properties").getVersion() == 2);
        discovery.close();
    }

    @Test
    public void batchIsAppliedOnlyWhenAllItsPartsHaveCome() throws Exception {
        fixture.module("b1.properties", "b=2\n");
        fixture.module("b2.properties", "b=2\n");
        notice("b1.properties", "batch", 2, "b=2\n", null);
        Thread.sleep(1000);
        assertEquals("1", DripConfDataGetter.getValue("b1.properties", "b"));
        notice("b2.properties", "batch", 2, "b=2\n", null);
        CenterFixture.await(() -> "2".equals(DripConfDataGetter.getValue("b2.properties", "b")));
        assertEquals("2", DripConfDataGetter.getValue("b1.properties", "b"));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // the batch's expiry timer keeps no JVM from exiting
            assertTrue(thread.getName(), thread.isDaemon() || !thread.getName().startsWith("Notice-MsgId-"));
        }
    }

    @Test
    public void noticeForAnotherClientOrWithAWrongMd5IsIgnored() throws Exception {
        fixture.module("site.xml", "<site v='2'/>");
        notice("site.xml", "other-client", 1, "<site v='2'/>", Collections.singletonList(new ClientInfo("other-host", null)));
        notice("site.xml", "wrong-md5", 1, "<site v='3'/>", null);
        // a notice after them, applied: those before it have been handled
        fixture.module("c.properties", "b=2\n");
        notice("c.properties", "after", 1, "b=2\n", null);
        CenterFixture.await(() -> "2".equals(DripConfDataGetter.getValue("c.properties", "b")));
        assertEquals("<site/>", DripConfDataGetter.getModules("site.xml"));
    }

    private static void notice(String module, String nid, int count, String content, List<ClientInfo> clients) throws Exception {
        NoticeInfo info = new NoticeInfo();
        info.setModId(CacheMgrImpl.getInstance().getNodeInfo().getModuleslist().get(module).getId());
        info.setModCode(module);
        info.setKeys(Collections.singletonList("b"));
        info.setConfMD5(MD5Utils.md5Hex(content.getBytes(StandardCharsets.UTF_8)));
        info.setClientList(clients);
        ModulesNotice notice = new ModulesNotice();
        notice.setNid(nid);
        notice.setMcount(count);
        notice.setNoticeInfo(info);
        zk.create().creatingParentsIfNeeded().forPath("/dripconf/notice/demo/dev/hf/" + nid + "-" + module,
                new Gson().toJson(notice).getBytes(StandardCharsets.UTF_8));
    }
}
