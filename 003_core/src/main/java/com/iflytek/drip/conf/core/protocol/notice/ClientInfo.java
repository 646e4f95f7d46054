/*
 * Identifies a client by host and tag. The no-argument constructor leaves both null for the
 * setters to fill; the two-argument constructor sets both at once.
 */
package com.iflytek.drip.conf.core.protocol.notice;

/**
 * 客户端信息
 */
public class ClientInfo {

    private String host;

    private String tag;

    public ClientInfo() {
    }

    public ClientInfo(String host, String tag) {
        this.host = host;
        this.tag = tag;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
