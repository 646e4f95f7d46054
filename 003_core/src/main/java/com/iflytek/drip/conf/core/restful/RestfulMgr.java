package com.iflytek.drip.conf.core.restful;

import com.iflytek.drip.conf.core.restful.core.RemoteUrl;

import java.util.Map;

/**
 * 对外提供接口，RPC接口
 *
 */
public interface RestfulMgr {

    <T> T getJsonData(Class<T> rspType, RemoteUrl remoteUrl, int maxRetries, int retrySleepSeconds) throws Exception;

    <T> T getJsonData(Class<T> rspType, RemoteUrl remoteUrl, Map<String, String> headers, int maxRetries, int retrySleepSeconds)
            throws Exception;

    /**
     * 关闭资源
     */
    public void close();
}
