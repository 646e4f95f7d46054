/*
 * A callback that turns an HTTP response body and its entity into a result of type T.
 */
package com.iflytek.drip.conf.core.utils.http;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * HTTP 响应处理回调
 */
public interface HttpResponseCallbackHandler<T> {

    T handleResponse(String responseBody, HttpEntity entity) throws IOException;
}
