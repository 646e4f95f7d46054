/*
 * Describes one client node by host and path, and keeps a concurrent map of NodeModulesBean by key
 * that the field comment says records the config version each module holds. contains compares this
 * node against a list of ClientInfo entries by host and tag.
 */
package com.iflytek.drip.conf.core.model;

import com.iflytek.drip.conf.core.protocol.notice.ClientInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;

public class NodeInfoBean {
    /**
     * ip地址
     */
    private String host;

    private String path;

    /**
     * 当前每个模块所持有的配置版本
     */
    private ConcurrentMap<String, NodeModulesBean> moduleslist = new ConcurrentHashMap<>();


    public NodeInfoBean() {
    }

    public NodeInfoBean(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public NodeInfoBean(String host, String path, int currentVersion) {
        this.host = host;
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public ConcurrentMap<String, NodeModulesBean> getModuleslist() {
        return moduleslist;
    }

    public void setModuleslist(ConcurrentMap<String, NodeModulesBean> moduleslist) {
        this.moduleslist = moduleslist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 判断客户端列表中是否有与本节点 host 相同且 tag 匹配的客户端（均无 tag 也视为匹配）
     */
    public boolean contains(List<ClientInfo> clientList, String utag) {
        for (ClientInfo clientInfo : clientList) {
            // The first test matches the host when both tags are blank, so null, empty and
            // whitespace tags count as equal; for example, tag "" with utag null matches here,
            // although StringUtils.equals would return false.
            if (!StringUtils.isNotBlank(clientInfo.getTag()) && clientInfo.getHost().equals(this.host) && !StringUtils.isNotBlank(utag)) {
                return true;
            }
            // Otherwise the host and the tag must both match exactly; an empty list returns false.
            if (clientInfo.getHost().equals(this.host) && StringUtils.equals(clientInfo.getTag(), utag)) {
                return true;
            }
        }
        return false;
    }
}
