/*
 * Builds a FetcherMgrImpl from client configuration, reading the retry count (default 3), the
 * retry pause in seconds (default 5) and the center address list afresh on each call.
 */
package com.iflytek.drip.conf.client.fetcher;

import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.fetcher.impl.FetcherMgrImpl;
import com.iflytek.drip.conf.core.restful.RestfulFactory;
import com.iflytek.drip.conf.core.restful.RestfulMgr;

import java.util.Arrays;
import java.util.List;

/**
 * 拉取器创建
 *
 */
public class FetcherFactory {

    /**
     * 获取拉取器管理对象
     * 
     * @return FetcherMgr
     */
    public static FetcherMgr getFetcherMgr() {
        RestfulMgr restfulMgr= RestfulFactory.getRestfulMgrNomal();
        int retryTimes = ClientConfig.getConfig().getInt("dripconf.center.request.retry.times", 3);
        int retrySleepSeconds = ClientConfig.getConfig().getInt("dripconf.center.request.retry.sleep", 5);
        // Addresses are split on commas without trimming, so "a:80,b:80" yields two host entries.
        List<String> hosts= Arrays.asList(ClientConfig.getConfig().getString("dripconf.center.request.address").split(","));
        return new FetcherMgrImpl(restfulMgr, retryTimes, retrySleepSeconds, hosts);
    }
}
