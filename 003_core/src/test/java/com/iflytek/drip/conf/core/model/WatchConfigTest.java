/*
 * Loads classpath:dripconf-notice.properties into WatchConfig and checks two things: that it
 * selects ZooKeeper rather than etcd, and that each ZooKeeper setting read from the file matches.
 * The settings are the address with its /dripconf suffix, the connection and session timeouts, and
 * the three retry values.
 */
package com.iflytek.drip.conf.core.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class WatchConfigTest {

    @Test
    public void zookeeperSettingsAreReadFromTheClassPath() {
        WatchConfig config = new WatchConfig("classpath:dripconf-notice.properties");
        assertFalse(config.isEtcd());
        WatchZkConfig zk = config.getWatchZkConfig();
        assertEquals("127.0.0.1:2181/dripconf", zk.getAddress());
        assertEquals(3000, zk.getConnectionTimeoutMs());
        assertEquals(6000, zk.getSessionTimeoutMs());
        assertEquals(100, zk.getRetryBaseSleepTimeMs());
        assertEquals(5, zk.getRetryMaxRetries());
        assertEquals(2000, zk.getRetryMaxSleepMs());
    }
}
