/*
 * Carries one module change notice: the module id, fixed at construction, plus a settable event
 * type, batch id and size, changed keys, confMD5 and version.
 */
package com.iflytek.drip.conf.client.core;

import com.iflytek.drip.conf.client.core.event.EventType;

import java.util.List;

/**
 * 模块变更消息
 */
public class Message {

    /**
     * Set only by the constructor; there is no setter.
     */
    private long modulesId;

    private EventType type;

    /**
     * 推送批次
     */
    private String msgId;

    /**
     * 批次内的消息数
     */
    private int msgCount;

    private List<String> keys;

    private boolean forceBatch;

    private String confMD5;

    /**
     * Boxed, so it is null when no version was set, and callers that unbox it must check first.
     */
    private Integer version;

    /**
     * All other fields start as null, false or zero until their setters run.
     */
    public Message(long modulesId) {
        this.modulesId = modulesId;
    }

    public long getModulesId() {
        return modulesId;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public boolean isForceBatch() {
        return forceBatch;
    }

    public void setForceBatch(boolean forceBatch) {
        this.forceBatch = forceBatch;
    }

    public String getConfMD5() {
        return confMD5;
    }

    public void setConfMD5(String confMD5) {
        this.confMD5 = confMD5;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
