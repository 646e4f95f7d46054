/*
 * Single-method callback that receives a ConfigurationEvent for a module change.
 */
package com.iflytek.drip.conf.client.core.event;

/**
 * 模块变更监听
 */
public interface ConfigurationListener {

    void configurationChanged(ConfigurationEvent event);
}
