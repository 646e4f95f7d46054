/*
 * Static lookups by key alone on the shared CacheMgrImpl cache, allowed only when the cache mode
 * is KEY.
 */
package com.iflytek.drip.conf.client;

import com.iflytek.drip.conf.client.cache.CacheMgr;
import com.iflytek.drip.conf.client.cache.impl.CacheMgrImpl;
import com.iflytek.drip.conf.client.common.config.ClientConfig;

public class DripConfDataGetter2 {
    private static CacheMgr cacheMgr = CacheMgrImpl.getInstance();
    /**
     * Fixed at class initialisation. With no mode set, the default MODULE makes every call here
     * throw, so KEY must be set explicitly before first use.
     */
    private static String CACHE_MODE = ClientConfig.getConfig().getString("dripconf.data.cache.mode", "MODULE").trim().toUpperCase();

    public static String getValue(String key) {
        check();
        return cacheMgr.getValue(key);
    }

    public static Object getCustomValue(String key) {
        check();
        return cacheMgr.getCustomValue(key);
    }

    public static String getFileValue(String key) {
        check();
        return cacheMgr.getFileValue(key);
    }

    private static void check() {
        if(!"KEY".equals(CACHE_MODE)) {
            throw new RuntimeException("dripconf.data.cache.mode不为KEY模式, 修改模式或者使用DripConfDataGetter");
        }
    }
}
