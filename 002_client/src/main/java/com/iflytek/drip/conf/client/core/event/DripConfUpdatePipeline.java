/*
 * Implementers receive module names and keys as plain strings, not the new content.
 */
package com.iflytek.drip.conf.client.core.event;

/**
 * 配置更新管道：模块更新后先按模块、再按每个变更的配置项调用
 */
public interface DripConfUpdatePipeline {

    void configurationChanged(String modules);

    void configurationChanged(String modules, String key);
}
