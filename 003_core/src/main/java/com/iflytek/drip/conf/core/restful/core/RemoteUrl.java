/*
 * Builds one full request URL for each server in the list by joining the server prefix, the
 * request path and query parameters. Every URL carries the client version, and the other
 * constructors add a module version or the client host and tag. The urls list is filled only in
 * the constructors, so setUrl and setServerList leave it unchanged.
 */
package com.iflytek.drip.conf.core.restful.core;

import com.iflytek.drip.conf.core.consts.CommConst;
import com.iflytek.drip.conf.core.protocol.notice.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对于服务端的URL 管理 适用于列表和版本,模块版本化 及远程拉取的参数
 */
public class RemoteUrl {

    //请求地址
    private String url;
    // 服务列表
    private List<String> serverList;

    /**
     * Sent as the version query parameter in every URL built here.
     */
    private static final String CLIENTVERSION = "2.0";

    //需要发送的地址
    private List<URL> urls = new ArrayList<>();

    protected static final Logger LOGGER = LoggerFactory.getLogger(RemoteUrl.class);

    public RemoteUrl(String url, List<String> serverList) throws MalformedURLException {
        this.url = url;
        this.serverList = serverList;
        for (String str : serverList) {
            urls.add(new URL(str + url + ((str + url).contains("?") ? "&" : "?") + "version=" + CLIENTVERSION));
        }
    }

    public RemoteUrl(String url, List<String> serverList, Integer version) throws MalformedURLException {
        this.url = url;
        this.serverList = serverList;
        for (String str : serverList) {
            // Always opens a new query with ?, so the path must not already hold one. A null
            // version is written out as moduleVersion=null.
            urls.add(new URL(str + url + "?version=" + CLIENTVERSION + "&moduleVersion=" + version));
        }
    }

    public RemoteUrl(String url, List<String> serverList, ClientInfo clientInfo)
            throws MalformedURLException, UnsupportedEncodingException {
        this.url = url;
        this.serverList = serverList;
        for (String str : serverList) {
            // Host and tag are URL-encoded with the CommConst charset, so spaces or & in them
            // cannot break the query string. The tag goes through String.valueOf first, so a null
            // tag becomes the text null.
            urls.add(new URL(str + url + "?version=" + CLIENTVERSION +
                    "&clientHost=" + URLEncoder.encode(clientInfo.getHost(), CommConst.ENCODE_UTF_8) +
                    "&tag=" + URLEncoder.encode(String.valueOf(clientInfo.getTag()), CommConst.ENCODE_UTF_8)));

        }

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }

    public List<URL> getUrls() {
        return urls;
    }


    @Override
    public String toString() {
        return "RemoteUrl [url=" + url + ", serverList=" + serverList + ", urls=" + urls + "]";
    }
}
