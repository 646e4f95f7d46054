/*
 * Starts the configuration-center client once per class loader and exposes its cached values, both
 * as static lookups and as a Spring FactoryBean of Properties. Each constructor turns its input
 * (JVM system properties, a config file path, a map, or an EpasConfigrationFactoryBean) into
 * either a path or a key map, then calls load or loadByMap. Those build a DripConfClient under
 * LOCK, init it, and store it in the static field. Listeners and update pipelines are attached to
 * that shared client afterwards. The static add and lookup methods need a finished load, and
 * getValue and its peers also need the cache mode to be MODULE.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.cache.impl.CacheMgrImpl;
import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.core.event.DripConfUpdatePipeline;
import com.iflytek.edu.epas.common.EpasConfigrationFactoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.FactoryBean;

public class ConfigurationClient implements FactoryBean<Properties> {
    /**
     * Shared by every instance and every static method. It is set as soon as the client is built,
     * before init runs, and is never cleared, so after one construction every later constructor
     * throws StartFailureException, even after destory.
     */
    private static DripConfClient dripConfClient = null;
    /**
     * Zero-length array used only as the monitor that makes the null check, creation and init in
     * load and loadByMap one atomic step.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * Picks the source from JVM system properties. Without dripconf.center.request.address it
     * falls back to load(null, null) and the default client config. With it, appname, setarea and
     * setgroup must also be set, or StartFailureException is thrown.
     */
    public ConfigurationClient() throws Exception {
        Map<String, Object> confMap = getConfByOSParams(); //优先加载JVM系统参数
        if(confMap.get("dripconf.center.request.address") == null) {
            load(null, null);
        } else {
            if(confMap.get("dripconf.appname") == null || confMap.get("dripconf.app.setarea") == null || confMap.get("dripconf.app.setgroup") == null) {
                throw new StartFailureException("can not get component or env or group config!");
            }
            // Unset system properties reach loadByMap as null entries, since getConfByOSParams
            // puts every key whether set or not.
            loadByMap(confMap, null);
        }
    }

    public ConfigurationClient(String configPath) throws Exception {
        load(configPath, null);
    }

    public ConfigurationClient(Map<String, Object> confMap) throws Exception {
        loadByMap(confMap, null);
    }

    /**
     * 按EPAS配置构造配置中心参数
     * @param config: 使用其中的configUrl, configComponent, configGroup,
     *                configEnvironment, configEncrypt, configKeyPath, utag
     * @throws Exception
     */
    public ConfigurationClient(EpasConfigrationFactoryBean config) throws Exception {
        // Maps EPAS fields to client keys: the config group becomes setarea and the environment
        // becomes setgroup.
        Map<String, Object> params = new HashMap<>();
        // 解析config
        params.put("dripconf.center.request.address", config.getConfigUrl());
        params.put("dripconf.app.setarea", config.getConfigGroup());
        params.put("dripconf.app.setgroup", config.getConfigEnvironment());
        params.put("dripconf.appname", config.getConfigComponent());
        // Encryption is on unless getConfigEncrypt is exactly "close", so null or "open" both give
        // "true". The constructors below instead turn it on only for exactly "open".
        if(StringUtils.equals(config.getConfigEncrypt(), "close")) {
            params.put("dripconf.enable.encrypt", "false");
        } else {
            // 非close均开启加密
            params.put("dripconf.enable.encrypt", "true");
        }
        params.put("dripconf.private.key.path", config.getConfigKeyPath());
        String tag = null;
        // utag keeps only its last part when it has three colon-separated parts, e.g. "a:b:c"
        // gives "c", and is kept whole when it has no colon. "a:b" or a null utag leave the tag
        // null. String.split drops trailing empty parts, so "a:b:" also counts as two parts and
        // gives null.
        if(config.getUtag() != null) {
            String[] temp = config.getUtag().split(":");
            if(temp.length == 3) {
                tag = temp[2];
            }
            if(temp.length == 1) {
                tag = config.getUtag();
            }
        }
        // A null tag is still put, so the key is present in the map with a null value.
        params.put("dripconf.client.tag", tag);
        loadByMap(params, null);
    }
    /**
     * Same mapping as the EPAS-only constructor, but encryption is on only for exactly "open";
     * afterwards confMap is merged over the derived keys.
     */
    public ConfigurationClient(EpasConfigrationFactoryBean config, Map<String, Object> confMap) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // 解析config
        params.put("dripconf.center.request.address", config.getConfigUrl());
        params.put("dripconf.app.setarea", config.getConfigGroup());
        params.put("dripconf.app.setgroup", config.getConfigEnvironment());
        params.put("dripconf.appname", config.getConfigComponent());
        if(StringUtils.equals(config.getConfigEncrypt(), "open")) {
            params.put("dripconf.enable.encrypt", "true");
        } else {
            params.put("dripconf.enable.encrypt", "false");
        }
        params.put("dripconf.private.key.path", config.getConfigKeyPath());
        String tag = null;
        if(config.getUtag() != null) {
            String[] temp = config.getUtag().split(":");
            if(temp.length == 3) {
                tag = temp[2];
            }
            if(temp.length == 1) {
                tag = config.getUtag();
            }
        }
        params.put("dripconf.client.tag", tag);
        // putAll runs last so any key in confMap wins, e.g. a confMap with dripconf.appname "x"
        // replaces the component taken from config.
        params.putAll(confMap); //覆盖默认配置
        loadByMap(params, null);
    }
    /**
     * EPAS mapping with the "open" encryption rule; the listeners go to loadByMap and are attached
     * after the client is initialised.
     */
    public ConfigurationClient(EpasConfigrationFactoryBean config, List<ModulesListener> modulesListeners) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // 解析config
        params.put("dripconf.center.request.address", config.getConfigUrl());
        params.put("dripconf.app.setarea", config.getConfigGroup());
        params.put("dripconf.app.setgroup", config.getConfigEnvironment());
        params.put("dripconf.appname", config.getConfigComponent());
        if(StringUtils.equals(config.getConfigEncrypt(), "open")) {
            params.put("dripconf.enable.encrypt", "true");
        } else {
            params.put("dripconf.enable.encrypt", "false");
        }
        params.put("dripconf.private.key.path", config.getConfigKeyPath());
        String tag = null;
        if(config.getUtag() != null) {
            String[] temp = config.getUtag().split(":");
            if(temp.length == 3) {
                tag = temp[2];
            }
            if(temp.length == 1) {
                tag = config.getUtag();
            }
        }
        params.put("dripconf.client.tag", tag);
        loadByMap(params, modulesListeners);
    }
    /**
     * Combines the two previous forms: EPAS mapping, then confMap overriding it, then the
     * listeners attached after init.
     */
    public ConfigurationClient(EpasConfigrationFactoryBean config, Map<String, Object> confMap, List<ModulesListener> modulesListeners) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // 解析config
        params.put("dripconf.center.request.address", config.getConfigUrl());
        params.put("dripconf.app.setarea", config.getConfigGroup());
        params.put("dripconf.app.setgroup", config.getConfigEnvironment());
        params.put("dripconf.appname", config.getConfigComponent());
        if(StringUtils.equals(config.getConfigEncrypt(), "open")) {
            params.put("dripconf.enable.encrypt", "true");
        } else {
            params.put("dripconf.enable.encrypt", "false");
        }
        params.put("dripconf.private.key.path", config.getConfigKeyPath());
        String tag = null;
        if(config.getUtag() != null) {
            String[] temp = config.getUtag().split(":");
            if(temp.length == 3) {
                tag = temp[2];
            }
            if(temp.length == 1) {
                tag = config.getUtag();
            }
        }
        params.put("dripconf.client.tag", tag);
        params.putAll(confMap); //覆盖默认配置
        loadByMap(params, modulesListeners);
    }

    public ConfigurationClient(List<ModulesListener> modulesListeners) throws Exception {
        // this() has already loaded and set dripConfClient with no listeners, so the listeners are
        // added to that shared client here.
        this();
        dripConfClient.addListeners(modulesListeners);
    }

    public ConfigurationClient(String configPath, List<ModulesListener> modulesListeners) throws Exception {
        load(configPath, modulesListeners);
    }

    public ConfigurationClient(Map<String, Object> confMap, List<ModulesListener> modulesListeners) throws Exception {
        loadByMap(confMap, modulesListeners);
    }

    /**
     * Guarded start from a config file path, where null or empty means the default config. The
     * null check, creation and init share LOCK so two concurrent callers cannot both create a
     * client. The field is assigned before init, so if init throws the field stays set and later
     * loads are refused. Listeners are attached outside the lock, after init.
     */
    private static void load(String configPath, List<ModulesListener> modulesListeners) throws Exception {
        synchronized (LOCK) {
            if(dripConfClient != null) {
                throw new StartFailureException("配置中心禁止多次加载！");
            }
            dripConfClient = new DripConfClient(configPath);
            dripConfClient.init();
        }
        dripConfClient.addListeners(modulesListeners);
    }

    /**
     * Same guarded start as load, but ClientConfig is built from the map; a null map means the
     * default config, as in DripConfClient.
     */
    private static void loadByMap(Map<String, Object> confMap, List<ModulesListener> modulesListeners) throws Exception {
        synchronized (LOCK) {
            if(dripConfClient != null) {
                throw new StartFailureException("配置中心禁止多次加载！");
            }
            dripConfClient = new DripConfClient(confMap);
            dripConfClient.init();
        }
        dripConfClient.addListeners(modulesListeners);
    }

    /**
     * Copies a fixed set of dripconf.* JVM system properties into a map. Every key is present,
     * with null for each property that is not set, so callers test the values and not containsKey.
     */
    private static Map<String, Object> getConfByOSParams() {
        Map<String, Object> ret = new HashMap<>();
        ret.put("dripconf.appname", System.getProperty("dripconf.appname"));
        ret.put("dripconf.app.config.cache", System.getProperty("dripconf.app.config.cache"));
        ret.put("dripconf.app.setgroup", System.getProperty("dripconf.app.setgroup"));
        ret.put("dripconf.app.setarea", System.getProperty("dripconf.app.setarea"));
        ret.put("dripconf.center.request.address", System.getProperty("dripconf.center.request.address"));
        ret.put("dripconf.center.request.retry.sleep", System.getProperty("dripconf.center.request.retry.sleep"));
        ret.put("dripconf.center.request.retry.times", System.getProperty("dripconf.center.request.retry.times"));
        ret.put("dripconf.data.cache.mode", System.getProperty("dripconf.data.cache.mode"));
        ret.put("dripconf.data.local.bak", System.getProperty("dripconf.data.local.bak"));
        ret.put("dripconf.data.local.path", System.getProperty("dripconf.data.local.path"));
        ret.put("dripconf.ignore.center", System.getProperty("dripconf.ignore.center"));
        ret.put("dripconf.data.check.md5", System.getProperty("dripconf.data.check.md5"));
        ret.put("dripconf.enable.encrypt", System.getProperty("dripconf.enable.encrypt"));
        ret.put("dripconf.encrypt.names", System.getProperty("dripconf.encrypt.names"));
        ret.put("dripconf.private.key.path", System.getProperty("dripconf.private.key.path"));
        ret.put("dripconf.encrypt.prefix", System.getProperty("dripconf.encrypt.prefix"));
        ret.put("dripconf.encrypt.suffix", System.getProperty("dripconf.encrypt.suffix"));
        return ret;
    }

    /**
     * The static add helpers only work after a load; before it they throw StartFailureException
     * instead of touching the null client.
     */
    public static void addListeners(List<ModulesListener> modulesListeners) throws StartFailureException {
        if(dripConfClient == null) {
            throw new StartFailureException("配置中心未load成功！");
        }
        dripConfClient.addListeners(modulesListeners);
    }

    public static void addListener(ModulesListener modulesListener) throws StartFailureException {
        if(dripConfClient == null) {
            throw new StartFailureException("配置中心未load成功！");
        }
        dripConfClient.addListener(modulesListener);
    }

    public static void addUpdatePipeline(DripConfUpdatePipeline updatePipeline) throws StartFailureException {
        if(dripConfClient == null) {
            throw new StartFailureException("配置中心未load成功！");
        }
        dripConfClient.addUpdatePipeline(updatePipeline);
    }

    /**
     * Stops the client but leaves the field set, so no new load is possible afterwards; does
     * nothing before a load.
     */
    public static void destory() {
        if(dripConfClient != null) {
            dripConfClient.stop();
        }
    }

    /**
     * No null check here: calling this before a load throws NullPointerException.
     */
    public static String getDataLocalPath() {
        return dripConfClient.getDataLocalPath();
    }

    /**
     * Each call builds the result from CacheMgrImpl.getAllKV. Because isSingleton returns true,
     * Spring asks once and keeps that object as a singleton.
     */
    @Override
    public Properties getObject() throws Exception {
        return getProperties();
    }

    @Override
    public Class<?> getObjectType() {
        return Properties.class;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    private Properties getProperties() {
        return CacheMgrImpl.getInstance().getAllKV();
    }

    /**
     * These three lookups read the shared cache directly and need cache mode MODULE; the KEY-mode
     * lookups are in DripConfDataGetter2.
     */
    public static String getValue(String modules, String key) {
        check();
        return CacheMgrImpl.getInstance().getValue(modules, key);
    }

    public static Object getCustomValue(String modules, String key) {
        check();
        return CacheMgrImpl.getInstance().getCustomValue(modules, key);
    }

    public static Object getModules(String modules) {
        check();
        return CacheMgrImpl.getInstance().getModules(modules);
    }

    /**
     * Reads the mode on every call, unlike DripConfDataGetter, which fixes it at class
     * initialisation. The value is trimmed and uppercased, so " module " passes, and an unset mode
     * defaults to MODULE.
     */
    private static void check() {
        String CACHE_MODE = ClientConfig.getConfig().getString("dripconf.data.cache.mode", "MODULE").trim().toUpperCase();
        if(!"MODULE".equals(CACHE_MODE)) {
            throw new RuntimeException("dripconf.data.cache.mode不为MODULE模式");
        }
    }
}
