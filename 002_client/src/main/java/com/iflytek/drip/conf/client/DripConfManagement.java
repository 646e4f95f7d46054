/*
 * Static entry point that starts the configuration-center client once, then lets callers attach
 * listeners and update pipelines to it. The load overloads and loadByOSParams all end in one of
 * two guarded starters. Each creates a DripConfClient under LOCK, inits it and keeps it in a
 * static field, and listeners are attached only after init. This field is separate from the one in
 * ConfigurationClient, so the one-load guard here does not see a client started there.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.core.event.DripConfUpdatePipeline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DripConfManagement {
    /**
     * Set as soon as the client is built, before init runs, and never reset, including by destory,
     * so a second load always throws.
     */
    private static DripConfClient dripConfClient = null;
    private static final byte[] LOCK = new byte[0];

    /**
     * The three overloads delegate with null for what they omit; a null path means the default
     * config.
     */
    public static void load() throws Exception {
        load(null, null);
    }

    public static void load(String configPath) throws Exception {
        load(configPath, null);
    }

    public static void load(List<ModulesListener> modulesListeners) throws Exception {
        load(null, modulesListeners);
    }

    public static void load(String configPath, List<ModulesListener> modulesListeners) throws Exception {
        // The check, creation and init share LOCK so concurrent callers cannot start two clients;
        // the later caller gets StartFailureException.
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
     * Unlike the no-argument ConfigurationClient constructor, this does not fall back to a file. A
     * missing address or appname throws, while setarea and setgroup may be unset and pass on as
     * null entries.
     */
    public static void loadByOSParams(List<ModulesListener> modulesListeners) throws Exception {
        Map<String, Object> confMap = getConfByOSParams();
        if(confMap.get("dripconf.center.request.address") == null) {
            throw new StartFailureException("can not get config center's url !");
        } else if(confMap.get("dripconf.appname") == null) {
            throw new StartFailureException("can not get component config!");
        }
        loadByMap(confMap, modulesListeners);
    }
    
    /**
     * Same property list as in ConfigurationClient: every key is present, null when its property
     * is unset.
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
     * Same guard as load, fed by a map; listeners are added outside the lock once init has
     * returned.
     */
    public static void loadByMap(Map<String, Object> confMap, List<ModulesListener> modulesListeners) throws Exception {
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
     * Before a load the add methods throw StartFailureException rather than touch a null client.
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
     * Stops the client but keeps the field, so a new load is still refused; no effect before a
     * load.
     */
    public static void destory() {
        if(dripConfClient != null) {
            dripConfClient.stop();
        }
    }

    /**
     * Throws NullPointerException if called before a load.
     */
    public static String getDataLocalPath() {
        return dripConfClient.getDataLocalPath();
    }
}
