/*
 * Fetches a response from a list of server addresses. It tries each address in order under the
 * injected retry strategy and returns the first success. For each URL it builds a handler and
 * wraps the GET in an UnreliableInterface for the strategy. The handler returns the raw body when
 * String is requested and otherwise maps it with Gson. A failure on one address is logged and the
 * next address is tried; the method throws only after every address has failed.
 */
package com.iflytek.drip.conf.core.restful.impl;

import com.google.gson.Gson;
import com.iflytek.drip.conf.core.consts.CommConst;
import com.iflytek.drip.conf.core.restful.RestfulMgr;
import com.iflytek.drip.conf.core.restful.core.RemoteUrl;
import com.iflytek.drip.conf.core.restful.core.UnreliableInterface;
import com.iflytek.drip.conf.core.restful.retry.RetryStrategy;
import com.iflytek.drip.conf.core.utils.http.HttpResponseCallbackHandler;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RestfulMgr 实现：依次请求各服务地址，每个地址按重试策略重试
 */
public class RestfulMgrImpl implements RestfulMgr {

    protected static final Logger LOGGER = LoggerFactory.getLogger(RestfulMgrImpl.class);

    private RetryStrategy retryStrategy;

    /**
     * One client is created per instance and shared by all requests; close releases it.
     */
    private CloseableHttpClient httpClient = HttpClients.createDefault();

    public RestfulMgrImpl(RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    @Override
    public <T> T getJsonData(Class<T> rspType, RemoteUrl remoteUrl, int maxRetries, int retrySleepSeconds) throws Exception {
        // This overload passes an empty header map, so get never iterates a null map.
        return getJsonData(rspType, remoteUrl, Collections.<String, String>emptyMap(), maxRetries, retrySleepSeconds);
    }

    @Override
    public <T> T getJsonData(final Class<T> rspType, RemoteUrl remoteUrl, final Map<String, String> headers,
                             int maxRetries, int retrySleepSeconds) throws Exception {
        // Addresses are tried in list order, and a success on an earlier address means later
        // addresses are never contacted.
        for (final URL url : remoteUrl.getUrls()) {
            final HttpResponseCallbackHandler<T> handler = new HttpResponseCallbackHandler<T>() {
                @Override
                public T handleResponse(String responseBody, HttpEntity entity) throws IOException {
                    // String is matched exactly, so a JSON body is returned as text and is not
                    // parsed.
                    if (rspType == String.class) {
                        return rspType.cast(responseBody);
                    }
                    return new Gson().fromJson(responseBody, rspType);
                }
            };
            UnreliableInterface ui = new UnreliableInterface() {
                @SuppressWarnings("unchecked")
                @Override
                public <E> E call() throws Exception {
                    // The generic E of this call is bound to T by the typed retry call below,
                    // which makes this cast match the handler's result.
                    return (E) get(url, headers, handler);
                }
            };
            try {
                // The strategy decides how many calls to make and how long to sleep between them.
                // Any exception that escapes it counts as a failure of this address.
                return retryStrategy.<T>retry(ui, maxRetries, retrySleepSeconds);
            } catch (Exception e) {
                LOGGER.warn("request {} failed: {}", url, e.toString());
            }
        }
        // This line is also reached with an empty URL list, because then the loop body never runs.
        throw new Exception("cannot get data from any server: " + remoteUrl);
    }

    private <T> T get(URL url, Map<String, String> headers, HttpResponseCallbackHandler<T> handler) throws Exception {
        HttpGet request = new HttpGet(url.toURI());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.setHeader(header.getKey(), header.getValue());
        }
        return httpClient.execute(request, response -> {
            HttpEntity entity = response.getEntity();
            // The body is read before the status is checked. A response without an entity gives a
            // null body.
            String body = entity == null ? null : EntityUtils.toString(entity, CommConst.ENCODE_UTF_8);
            int status = response.getStatusLine().getStatusCode();
            // Any status outside 2xx, such as 500, becomes a ClientProtocolException, which fails
            // this try.
            if (status < 200 || status >= 300) {
                throw new ClientProtocolException("unexpected status " + status + " from " + url);
            }
            return handler.handleResponse(body, entity);
        });
    }

    @Override
    public void close() {
        try {
            // An IOException on close is logged and not rethrown.
            httpClient.close();
        } catch (IOException e) {
            LOGGER.warn("close http client failed", e);
        }
    }
}
