package com.iflytek.drip.conf.client.core.event;

/**
 * 配置项变更监听，删除时 value 为 null
 */
public interface PropertiesKeyListener {

    void configurationChanged(ConfigurationEvent event, String key, String value);
}
