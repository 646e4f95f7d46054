/*
 * A change event built with content and type. The module name stays null until setModules runs,
 * and the type can be replaced later.
 */
package com.iflytek.drip.conf.client.core.event;

/**
 * 模块变更事件，content 为模块的新内容
 */
public class ConfigurationEvent {

    private Object content;

    private String modules;

    private EventType type;

    public ConfigurationEvent(Object content, EventType type) {
        this.content = content;
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }
}
