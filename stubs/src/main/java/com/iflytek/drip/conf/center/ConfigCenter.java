/*
 * Stand-in for the DripConf config center, the maker's server, which is not to be had here.
 * It answers the two fetch calls of the client from module files in a data folder
 * ({data}/{app}[/{group}/{area}]/{module}; files under custom/ are modules of type custom),
 * serves dripconf-notice.properties pointing at its ZooKeeper, and publishes changes:
 * the module's version goes up and a ModulesNotice is written under {root}/notice/{app}[/{group}/{area}].
 */
package com.iflytek.drip.conf.center;

import com.google.gson.Gson;
import com.iflytek.drip.conf.core.consts.CommConst;
import com.iflytek.drip.conf.core.consts.ConfigConstants;
import com.iflytek.drip.conf.core.consts.ModuleType;
import com.iflytek.drip.conf.core.consts.ReturnMsg;
import com.iflytek.drip.conf.core.consts.WatchConst;
import com.iflytek.drip.conf.core.consts.ZooConst;
import com.iflytek.drip.conf.core.model.ModulesBean;
import com.iflytek.drip.conf.core.protocol.http.FetchAllInfo;
import com.iflytek.drip.conf.core.protocol.http.FetchModules;
import com.iflytek.drip.conf.core.protocol.notice.ClientInfo;
import com.iflytek.drip.conf.core.protocol.notice.ModulesNotice;
import com.iflytek.drip.conf.core.protocol.notice.NoticeInfo;
import com.iflytek.drip.conf.core.utils.FileUtils;
import com.iflytek.drip.conf.core.utils.MD5Utils;
import com.iflytek.drip.conf.core.utils.ZooUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.test.TestingServer;

public class ConfigCenter implements Closeable {

    private static final String NOTICE_MODULE = "dripconf-notice.properties";
    private static final String CUSTOM_FOLDER = "custom";

    private final File dataDir;
    private final String zkAddress;
    private final HttpServer server;
    private final CuratorFramework zk;
    private final String rootPath;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Module> modules = new ConcurrentHashMap<>();

    /** a module file and what the center keeps of it */
    private static class Module {
        long id;
        String code;
        File file;
        String type;
        int version = 1;
        String nid;
        boolean deleted;
    }

    public ConfigCenter(File dataDir, int port, String zkAddress) throws IOException {
        this.dataDir = dataDir;
        this.zkAddress = zkAddress;
        String hosts = StringUtils.substringBefore(zkAddress, ZooConst.PATH_SEPARATOR);
        this.rootPath = zkAddress.contains(ZooConst.PATH_SEPARATOR)
                ? ZooConst.PATH_SEPARATOR + StringUtils.substringAfter(zkAddress, ZooConst.PATH_SEPARATOR) : ZooConst.PATH_ROOT;
        this.zk = CuratorFrameworkFactory.newClient(hosts, new ExponentialBackoffRetry(500, 3));
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/fetch/", exchange -> handle(exchange, false));
        server.createContext("/api/publish/", exchange -> handle(exchange, true));
    }

    public void start() {
        zk.start();
        server.start();
    }

    /** the address a client names in dripconf.center.request.address */
    public String getAddress() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        zk.close();
    }

    /**
     * Publishes a batch of changes to the modules of one application: each module code maps to its new content,
     * or to null when the module is deleted. Every changed module gets a notice of the same batch (nid, mcount).
     */
    public synchronized String publish(String app, String group, String area, Map<String, String> changes) throws Exception {
        String folder = folder(app, group, area);
        scan(folder);
        String nid = UUID.randomUUID().toString().replace("-", "");
        List<NoticeInfo> notices = new ArrayList<>();
        for (Map.Entry<String, String> change : changes.entrySet()) {
            Module module = modules.get(folder + ZooConst.PATH_SEPARATOR + change.getKey());
            if (module == null) {
                module = register(folder, new File(new File(dataDir, folder), change.getKey()), typeOf(change.getKey()));
            }
            String oldContent = module.file.exists() ? FileUtils.readFileToString(module.file, CommConst.ENCODE_UTF_8) : "";
            module.version++;
            module.nid = nid;
            module.deleted = change.getValue() == null;
            if (module.deleted) {
                FileUtils.deleteQuietly(module.file);
                continue;
            }
            FileUtils.writeStringToFile(module.file, change.getValue(), CommConst.ENCODE_UTF_8);
            NoticeInfo info = new NoticeInfo();
            info.setModId(module.id);
            info.setModCode(module.code);
            info.setVersion(module.version);
            info.setKeys(ModuleType.PROPERTIES.equals(module.type) || ModuleType.CUSTOM.equals(module.type)
                    ? changedKeys(oldContent, change.getValue()) : Collections.<String>emptyList());
            info.setConfMD5(MD5Utils.md5Hex(change.getValue().getBytes(StandardCharsets.UTF_8)));
            notices.add(info);
        }
        String noticePath = rootPath + ZooConst.PATH_SEPARATOR + ZooConst.PATH_NOTICE + ZooConst.PATH_SEPARATOR + folder;
        ZooUtils.create(zk, noticePath);
        for (NoticeInfo info : notices) {
            ModulesNotice notice = new ModulesNotice();
            notice.setNid(nid);
            notice.setMcount(notices.size());
            notice.setNoticeInfo(info);
            byte[] data = new Gson().toJson(notice).getBytes(StandardCharsets.UTF_8);
            String node = noticePath + ZooConst.PATH_SEPARATOR + info.getModCode();
            if (ZooUtils.exists(zk, node)) {
                zk.setData().forPath(node, data);
            } else {
                zk.create().forPath(node, data);
            }
        }
        return nid;
    }

    private static List<String> changedKeys(String oldContent, String newContent) throws IOException {
        Properties before = new Properties();
        before.load(new StringReader(oldContent));
        Properties after = new Properties();
        after.load(new StringReader(newContent));
        Set<String> keys = new HashSet<>(before.stringPropertyNames());
        keys.addAll(after.stringPropertyNames());
        List<String> changed = new ArrayList<>();
        for (String key : keys) {
            if (!StringUtils.equals(before.getProperty(key), after.getProperty(key))) {
                changed.add(key);
            }
        }
        return changed;
    }

    private static String folder(String app, String group, String area) {
        if (StringUtils.isEmpty(group) && StringUtils.isEmpty(area)) {
            return app;
        }
        return app + ZooConst.PATH_SEPARATOR + group + ZooConst.PATH_SEPARATOR + area;
    }

    /** registers the module files of a folder that the center has not seen yet */
    private synchronized List<Module> scan(String folder) {
        File dir = new File(dataDir, folder);
        List<Module> result = new ArrayList<>();
        for (String type : new String[]{null, ModuleType.CUSTOM}) {
            File[] files = (type == null ? dir : new File(dir, CUSTOM_FOLDER)).listFiles(File::isFile);
            for (File file : files == null ? new File[0] : files) {
                Module module = modules.get(folder + ZooConst.PATH_SEPARATOR + file.getName());
                result.add(module != null ? module : register(folder, file, type != null ? type : typeOf(file.getName())));
            }
        }
        for (Map.Entry<String, Module> entry : modules.entrySet()) {
            Module module = entry.getValue();
            if (module.deleted && !result.contains(module) && entry.getKey().equals(folder + ZooConst.PATH_SEPARATOR + module.code)) {
                result.add(module);
            }
        }
        return result;
    }

    private Module register(String folder, File file, String type) {
        Module module = new Module();
        module.id = ids.incrementAndGet();
        module.code = file.getName();
        module.file = file;
        module.type = type;
        modules.put(folder + ZooConst.PATH_SEPARATOR + module.code, module);
        return module;
    }

    private static String typeOf(String name) {
        String ext = StringUtils.substringAfterLast(name, CommConst.SYMBOL_POINT);
        for (String type : new String[]{ModuleType.PROPERTIES, ModuleType.XML, ModuleType.JSON}) {
            if (type.equals(ext)) {
                return type;
            }
        }
        return ConfigConstants.CONIFG_TYPE_UNDEFINE;
    }

    private ModulesBean toBean(Module module) throws IOException {
        ModulesBean bean = new ModulesBean();
        bean.setId(module.id);
        bean.setCode(module.code);
        bean.setVersion(module.version);
        bean.setNid(module.nid);
        bean.setType(module.type);
        if (module.deleted) {
            bean.setStatus(ConfigConstants.OPER_DEL);
        } else {
            bean.setContent(FileUtils.readFileToString(module.file, CommConst.ENCODE_UTF_8));
        }
        return bean;
    }

    private ModulesBean noticeModule() {
        ModulesBean bean = new ModulesBean();
        bean.setId(0L);
        bean.setCode(NOTICE_MODULE);
        bean.setVersion(1);
        bean.setType(ModuleType.PROPERTIES);
        bean.setContent(WatchConst.NOTICE_TYPE + "=" + WatchConst.NOTICE_TYPE_ZK + "\n"
                + WatchConst.ZK_ADDRESS + "=" + zkAddress + "\n"
                + WatchConst.ZK_CONNECTION_TIMEOUT + "=15000\n"
                + WatchConst.ZK_SESSION_TIMEOUT + "=60000\n"
                + WatchConst.ZK_RETRY_BASE_SLEEP_TIME + "=1000\n"
                + WatchConst.ZK_RETRY_MAX_RETRIES + "=3\n"
                + WatchConst.ZK_RETRY_MAX_SLEEP + "=5000\n");
        return bean;
    }

    private void handle(HttpExchange exchange, boolean publish) throws IOException {
        Object answer;
        try {
            String prefix = publish ? "/api/publish/" : "/api/fetch/";
            String[] parts = StringUtils.substringAfter(exchange.getRequestURI().getPath(), prefix).split(ZooConst.PATH_SEPARATOR);
            boolean withSet = parts.length >= 3;
            String folder = folder(parts[0], withSet ? parts[1] : null, withSet ? parts[2] : null);
            String last = parts.length == 2 || parts.length == 4 ? parts[parts.length - 1] : null;
            if (publish) {
                String content = "DELETE".equals(exchange.getRequestMethod()) ? null
                        : IOUtils.toString(exchange.getRequestBody(), CommConst.ENCODE_UTF_8);
                answer = publish(parts[0], withSet ? parts[1] : null, withSet ? parts[2] : null,
                        Collections.singletonMap(last, content));
            } else if (last == null) {
                answer = fetchAll(folder, exchange.getRequestURI().getQuery());
            } else {
                answer = fetchModule(folder, Long.parseLong(last));
            }
        } catch (Exception e) {
            answer = new FetchAllInfo(ReturnMsg.STATUS_FAILURE, e.toString());
        }
        byte[] body = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private FetchAllInfo fetchAll(String folder, String query) throws IOException {
        if (!new File(dataDir, folder).isDirectory()) {
            return new FetchAllInfo(ReturnMsg.STATUS_FAILURE, "no such application: " + folder);
        }
        List<ModulesBean> beans = new ArrayList<>();
        for (Module module : scan(folder)) {
            beans.add(toBean(module));
        }
        if (!modules.containsKey(folder + ZooConst.PATH_SEPARATOR + NOTICE_MODULE)) {
            beans.add(noticeModule());
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : StringUtils.split(StringUtils.defaultString(query), "&")) {
            params.put(StringUtils.substringBefore(pair, "="), StringUtils.substringAfter(pair, "="));
        }
        FetchAllInfo info = new FetchAllInfo(ReturnMsg.STATUS_SUCCESS, ReturnMsg.DESC_SUCCESS);
        info.setModulesList(beans);
        info.setClientInfo(new ClientInfo(params.get("clientHost"), params.get("tag")));
        return info;
    }

    private FetchModules fetchModule(String folder, long id) throws IOException {
        for (Module module : scan(folder)) {
            if (module.id == id) {
                FetchModules fetch = new FetchModules(ReturnMsg.STATUS_SUCCESS, ReturnMsg.DESC_SUCCESS);
                fetch.setModules(toBean(module));
                fetch.setModuleVersion(module.version);
                return fetch;
            }
        }
        return new FetchModules(ReturnMsg.STATUS_FAILURE, "no such module: " + id);
    }

    /**
     * ConfigCenter DATA_FOLDER, on 127.0.0.1:${dripconf.center.port:-8080}; ZooKeeper at ${dripconf.zk.address},
     * or, when that is not set, an embedded ZooKeeper on 127.0.0.1:${dripconf.zk.port:-2181}.
     */
    public static void main(String[] args) throws Exception {
        String zkAddress = System.getProperty("dripconf.zk.address");
        if (zkAddress == null) {
            TestingServer zkServer = new TestingServer(Integer.getInteger("dripconf.zk.port", 2181), true);
            zkAddress = zkServer.getConnectString();
        }
        ConfigCenter center = new ConfigCenter(new File(args[0]), Integer.getInteger("dripconf.center.port", 8080), zkAddress);
        center.start();
        System.out.println("config center on " + center.getAddress() + ", ZooKeeper on " + zkAddress);
    }
}
