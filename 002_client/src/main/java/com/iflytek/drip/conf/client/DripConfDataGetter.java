/*
 * Static lookups by module and key on the shared CacheMgrImpl cache, allowed only when the cache
 * mode is MODULE.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.cache.CacheMgr;
import com.iflytek.drip.conf.client.cache.impl.CacheMgrImpl;
import com.iflytek.drip.conf.client.common.config.ClientConfig;

public class DripConfDataGetter {
    private static CacheMgr cacheMgr = CacheMgrImpl.getInstance();
    /**
     * Read once when the class is initialised, so ClientConfig must be loaded before first use and
     * later mode changes are not seen. The value is trimmed and uppercased and defaults to MODULE.
     */
    private static String CACHE_MODE = ClientConfig.getConfig().getString("dripconf.data.cache.mode", "MODULE").trim().toUpperCase();

    public static String getValue(String modules, String key) {
        check();
        return cacheMgr.getValue(modules, key);
    }

    public static Object getCustomValue(String modules, String key) {
        check();
        return cacheMgr.getCustomValue(modules, key);
    }

    public static Object getModules(String modules) {
        check();
        return cacheMgr.getModules(modules);
    }
    
    private static void check() {
        if(!"MODULE".equals(CACHE_MODE)) {
            throw new RuntimeException("dripconf.data.cache.mode不为MODULE模式, 修改模式或者使用DripConfDataGetter2");
        }
    }
}
