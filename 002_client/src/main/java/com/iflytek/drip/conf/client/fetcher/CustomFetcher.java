/*
 * Fetches a value from the config center over HTTP through a RestfulMgr, using the comma-separated
 * host list and the retry settings held in its fields. The protocol and serialization type are
 * checked on each call rather than in the constructor, so a bad setting shows up only when a fetch
 * is made. release closes the RestfulMgr and belongs after the last fetch.
 */
package com.iflytek.drip.conf.client.fetcher;

import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.core.restful.RestfulFactory;
import com.iflytek.drip.conf.core.restful.RestfulMgr;
import com.iflytek.drip.conf.core.restful.core.RemoteUrl;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件拉取完整对外接口
 *
 */

public class CustomFetcher<T> {
    protected final static Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");
    /**
     * Passed with retrySleepSeconds to getJsonData on every request; nothing here changes them, so
     * each fetch passes 3 and 5.
     */
    private int retryTime = 3;
    private int retrySleepSeconds = 5;
    private List<String> hostList = new ArrayList<String>();
    private RestfulMgr restfulMgr = null;
    private String requestProtocol;
    private String serializationType;

    /**
     * @param urls  config-center 地址
     * @param protocol    目前只支持 http
     * @param serializationType 目前只支持 json
     */
    public  CustomFetcher(String urls, String protocol, String serializationType){
        this.restfulMgr= RestfulFactory.getRestfulMgrNomal();
        // Splits on commas without trimming, so "h1:80, h2:80" gives "h1:80" and " h2:80"; the
        // list from Arrays.asList has a fixed size.
        this.hostList= Arrays.asList(urls.split(","));
        this.requestProtocol  = protocol;
        this.serializationType =serializationType;
    }

    public String getFetchKey(String modules, String key) throws Exception{

        try {
            RemoteUrl remoteUrl = new RemoteUrl( "",  hostList);
            // Any protocol other than exactly "http" (case-sensitive, null included) is rejected
            // before a request is sent.
            if ("http".equals(requestProtocol)){}
            else {
                throw new StartFailureException("unsupported protocol.");
            }
            return (String) restfulMgr.getJsonData(String.class,  remoteUrl, retryTime, retrySleepSeconds);
        } catch (MalformedURLException e) {
            throw new StartFailureException("url error !", e);
        } catch (Exception e) {
            // Logs and rethrows the same exception, so callers also see the StartFailureException
            // raised by the protocol check.
            LOGGER.error("",e);
            throw e;
        }
    }

    public Object getFetchKey(String modules, String key, String className) throws Exception{
        try {
            RemoteUrl remoteUrl = new RemoteUrl( "",  hostList);

            if ("http".equals(requestProtocol)){}
            else {
                throw new StartFailureException("un support protocol");
            }

            // Only this overload checks the serialization type; the String overload does not look
            // at it.
            if ("json".equals(serializationType)) {
            }
            else{
                throw new StartFailureException("unsupported serialization type.");
            }

            // Class.forName resolves className on each call; an unknown name throws
            // ClassNotFoundException, which the handler below logs and rethrows.
            return restfulMgr.getJsonData(Class.forName(className),  remoteUrl, retryTime, retrySleepSeconds);
        } catch (MalformedURLException e) {
            throw new StartFailureException("url error !", e);
        } catch (Exception e) {
            LOGGER.error("",e);
            throw e;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Closes the RestfulMgr obtained in the constructor; call it once fetching is finished.
        restfulMgr.close();
    }

}
