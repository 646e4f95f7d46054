/*
 * Record of one module held by a node: id, code, version and nid.
 */
package com.iflytek.drip.conf.core.model;

/**
 * 节点所持有的模块版本信息
 */
public class NodeModulesBean {
    /**
     * The Long id and the Integer version start null, so unboxing either one unset throws
     * NullPointerException.
     */
    private Long id;

    private String code;

    private Integer version;

    private String nid;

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
}
