/*
 * HTTP reply body with a status string and a description; both are plain settable strings that
 * start null.
 */
package com.iflytek.drip.conf.core.protocol.http;

/**
 * http 返回消息体，status 取值见 ReturnMsg
 */
public class Response {

    private String status;

    private String desc;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
