/*
 * Extends the node's module version record with status, content and type, all plain strings that
 * nothing here checks.
 */
package com.iflytek.drip.conf.core.model;

/**
 * 模块配置信息：节点所持有的模块版本信息，加上状态、内容和类型
 */
public class ModulesBean extends NodeModulesBean {

    /**
     * 模块状态，del 表示已删除
     */
    private String status;

    /**
     * Held as one string; nothing in this class parses it.
     */
    private String content;

    /**
     * 模块类型，取值见 ModuleType
     */
    private String type;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
