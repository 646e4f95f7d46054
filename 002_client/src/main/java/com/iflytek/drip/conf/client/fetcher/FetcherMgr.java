package com.iflytek.drip.conf.client.fetcher;

import com.iflytek.drip.conf.core.protocol.http.FetchAllInfo;
import com.iflytek.drip.conf.core.protocol.http.FetchModules;

/**
 * 配置信息拉取与管理器
 *
 */
public interface FetcherMgr {

    /**
     * 获取全量配置信息
     * 
     * 
     * @return FetchAllInfo 全量数据
     */
    FetchAllInfo getFetchAllInfo();

    /**
     * 获取对应的模块配置信息
     * 
     * @param moduleId 模块ID
     * @param currentVersion 当前版本
     * @return FetchModules 模块对应的属性信息
     */
    FetchModules getFetchModules(long moduleId, Integer currentVersion);

    /**
     * 释放拉取管理器中的资源
     */
    void release();

}
