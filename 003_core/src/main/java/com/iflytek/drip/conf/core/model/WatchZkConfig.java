/*
 * Connection timeouts and retry limits for a watch connection to the given address, all in
 * milliseconds except the retry count.
 */
package com.iflytek.drip.conf.core.model;

public class WatchZkConfig {
    /**
     * host:port[/root]
     */
    private String address;
    /**
     * Int fields default to 0 when unset, and nothing here checks ranges, so callers must set
     * every timeout and retry bound themselves.
     */
    private int connectionTimeoutMs;
    private int sessionTimeoutMs;
    /**
     * Times are plain ints in milliseconds, so the largest possible value is 2147483647 ms, about
     * 24.8 days.
     */
    private int retryBaseSleepTimeMs;
    private int retryMaxRetries;
    private int retryMaxSleepMs;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getConnectionTimeoutMs() {
        return connectionTimeoutMs;
    }

    public void setConnectionTimeoutMs(int connectionTimeoutMs) {
        this.connectionTimeoutMs = connectionTimeoutMs;
    }

    public int getSessionTimeoutMs() {
        return sessionTimeoutMs;
    }

    public void setSessionTimeoutMs(int sessionTimeoutMs) {
        this.sessionTimeoutMs = sessionTimeoutMs;
    }

    public int getRetryBaseSleepTimeMs() {
        return retryBaseSleepTimeMs;
    }

    public void setRetryBaseSleepTimeMs(int retryBaseSleepTimeMs) {
        this.retryBaseSleepTimeMs = retryBaseSleepTimeMs;
    }

    public int getRetryMaxRetries() {
        return retryMaxRetries;
    }

    public void setRetryMaxRetries(int retryMaxRetries) {
        this.retryMaxRetries = retryMaxRetries;
    }

    public int getRetryMaxSleepMs() {
        return retryMaxSleepMs;
    }

    public void setRetryMaxSleepMs(int retryMaxSleepMs) {
        this.retryMaxSleepMs = retryMaxSleepMs;
    }
}
