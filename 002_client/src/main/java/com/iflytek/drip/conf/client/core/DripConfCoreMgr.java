/*
 * Contract for the core manager: loading modules from a server list or from local storage,
 * starting change watching, registering listeners and update pipelines, and releasing resources.
 * Each implementation decides how these steps fit together.
 */
package com.iflytek.drip.conf.client.core;

import com.iflytek.drip.conf.client.ModulesListener;
import com.iflytek.drip.conf.client.core.event.DripConfUpdatePipeline;
import com.iflytek.drip.conf.core.model.ModulesBean;

import java.util.List;

/**
 * 核心管理接口
 */
public interface DripConfCoreMgr {

    /**
     * 加载配置中心下发的模块
     */
    void loadRemoteModulesList(List<ModulesBean> modulesList) throws Exception;

    /**
     * 加载本地保存的模块
     */
    void loadLocalModulesList() throws Exception;

    /**
     * 启动模块变更监听
     */
    void startListener() throws Exception;

    void addListener(ModulesListener modulesListener);

    void addUpdatePipeline(DripConfUpdatePipeline updatePipeline);

    void release();

    String getDataLocalPath();
}
