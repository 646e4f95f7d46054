/*
 * Parses watch settings from Properties, either loaded from a resource location or passed in
 * directly. The result is a flag for the etcd backend and, for the zk backend, a filled
 * WatchZkConfig. Both constructors run init once; the getters then expose the result and the
 * setters can replace it.
 */
package com.iflytek.drip.conf.core.model;

import com.iflytek.drip.conf.core.consts.WatchConst;
import com.iflytek.drip.conf.core.utils.resource.ResourceUtils;

import java.net.URL;
import java.util.Properties;

public class WatchConfig {
    private boolean isEtcd;
    private WatchZkConfig watchZkConfig;
    private WatchEtcdConfig watchEtcdConfig;

    public WatchConfig(String location) {
        // Any failure while loading or parsing the resource, including a NumberFormatException
        // from init, is rethrown wrapped in a RuntimeException.
        try {
            URL url = ResourceUtils.loadResource(location);
            Properties prop = new Properties();
            prop.load(url.openStream());
            init(prop);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public WatchConfig(Properties properties) {
        init(properties);
    }

    private void init(Properties properties) {
        // A missing notice type defaults to zk, and any value other than exactly "etcd" also
        // counts as zk.
        isEtcd = properties.getProperty(WatchConst.NOTICE_TYPE, WatchConst.NOTICE_TYPE_ZK).equals(WatchConst.NOTICE_TYPE_ETCD);
        // For etcd nothing is parsed, and watchEtcdConfig stays null unless it is set through its
        // setter.
        if(!isEtcd){
            String address = properties.getProperty(WatchConst.ZK_ADDRESS);
            // Each numeric key must be present and a valid integer, since Integer.valueOf throws
            // NumberFormatException on null or on text such as "5s". Only the address may be
            // absent, and it then stays null.
            int connectionTimeout = Integer.valueOf(properties.getProperty(WatchConst.ZK_CONNECTION_TIMEOUT));
            int sessionTimeoutMs = Integer.valueOf(properties.getProperty(WatchConst.ZK_SESSION_TIMEOUT));
            int retryBaseSleepTimeMs = Integer.valueOf(properties.getProperty(WatchConst.ZK_RETRY_BASE_SLEEP_TIME));
            int retryMaxRetries = Integer.valueOf(properties.getProperty(WatchConst.ZK_RETRY_MAX_RETRIES));
            int retryMaxSleepMs = Integer.valueOf(properties.getProperty(WatchConst.ZK_RETRY_MAX_SLEEP));

            watchZkConfig = new WatchZkConfig();
            watchZkConfig.setAddress(address);
            watchZkConfig.setConnectionTimeoutMs(connectionTimeout);
            watchZkConfig.setSessionTimeoutMs(sessionTimeoutMs);
            watchZkConfig.setRetryBaseSleepTimeMs(retryBaseSleepTimeMs);
            watchZkConfig.setRetryMaxRetries(retryMaxRetries);
            watchZkConfig.setRetryMaxSleepMs(retryMaxSleepMs);
        }
    }

    public WatchEtcdConfig getWatchEtcdConfig() {
        return watchEtcdConfig;
    }

    public void setWatchEtcdConfig(WatchEtcdConfig watchEtcdConfig) {
        this.watchEtcdConfig = watchEtcdConfig;
    }

    public WatchZkConfig getWatchZkConfig() {
        return watchZkConfig;
    }

    public void setWatchZkConfig(WatchZkConfig watchZkConfig) {
        this.watchZkConfig = watchZkConfig;
    }

    public boolean isEtcd() {
        return isEtcd;
    }

    public void setEtcd(boolean etcd) {
        isEtcd = etcd;
    }
}
