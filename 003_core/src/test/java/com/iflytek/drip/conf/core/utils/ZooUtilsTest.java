package com.iflytek.drip.conf.core.utils;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZooUtilsTest {

    @Test
    public void nestedPathIsCreatedStepByStep() throws Exception {
        try (TestingServer server = new TestingServer();
             CuratorFramework client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100))) {
            client.start();
            assertFalse(ZooUtils.exists(client, "/dripconf/notice"));
            ZooUtils.create(client, "/dripconf/notice/demo");
            ZooUtils.create(client, "/dripconf/notice/demo", "n1", org.apache.zookeeper.CreateMode.PERSISTENT);
            assertTrue(ZooUtils.exists(client, "/dripconf/notice"));
            assertTrue(ZooUtils.exists(client, "/dripconf/notice/demo/n1"));
        }
    }
}
