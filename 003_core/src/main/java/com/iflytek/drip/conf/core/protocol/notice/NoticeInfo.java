/*
 * Change notice for one module: id, code, version, changed keys, confMD5 and target clients, all
 * plain settable fields.
 */
package com.iflytek.drip.conf.core.protocol.notice;

import java.util.List;

/**
 * 单个模块的变更通知
 */
public class NoticeInfo {

    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long modId;

    private String modCode;

    /**
     * Boxed Integer, so it is null when not set.
     */
    private Integer version;

    /**
     * 变更的配置项
     */
    private List<String> keys;

    private String confMD5;

    /**
     * 接收通知的客户端，为空时通知全部客户端
     */
    private List<ClientInfo> clientList;

    public long getModId() {
        return modId;
    }

    public void setModId(long modId) {
        this.modId = modId;
    }

    public String getModCode() {
        return modCode;
    }

    public void setModCode(String modCode) {
        this.modCode = modCode;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public String getConfMD5() {
        return confMD5;
    }

    public void setConfMD5(String confMD5) {
        this.confMD5 = confMD5;
    }

    public List<ClientInfo> getClientList() {
        return clientList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * notice.
     */
    public void setClientList(List<ClientInfo> clientList) {
        this.clientList = clientList;
    }
}
