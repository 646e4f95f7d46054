package com.iflytek.drip.conf.core.model;

/**
 * 模块配置信息
 */
public class ModulesBean {
    private Long id;

    private String code;

    private Integer version;

    /**
     * 推送批次
     */
    private String nid;

    /**
     * 模块状态，del 表示已删除
     */
    private String status;

    private String content;

    /**
     * 模块类型，取值见 ModuleType
     */
    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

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
