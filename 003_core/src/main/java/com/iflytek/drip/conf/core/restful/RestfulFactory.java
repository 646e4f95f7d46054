/*
 * Builds the default RestfulMgr.
 */
package com.iflytek.drip.conf.core.restful;

import com.iflytek.drip.conf.core.restful.impl.RestfulMgrImpl;
import com.iflytek.drip.conf.core.restful.retry.impl.RetryStrategyRoundBin;

/**
 * RestfulMgrImpl 管理初始化类
 */
public class RestfulFactory {

    /**
     * 默认策略
     */
    public static RestfulMgr getRestfulMgrNomal() {
        // Each call returns a new RestfulMgrImpl with a new round-robin retry strategy, and
        // nothing is cached.
        RestfulMgr restfulMgr = new RestfulMgrImpl(new RetryStrategyRoundBin());
        return restfulMgr;
    }
}
