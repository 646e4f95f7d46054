/*
 * Runs ZooUtils against an in-process Curator TestingServer. The first test checks four things:
 * exists is false before creation, create builds a nested path together with its missing parents,
 * a second create on the same path does not throw, and the overload with a child name and create
 * mode adds that child below it. The second test starts eight clients that each create the same
 * deep path on their own thread at once. The test passes only if every creator finishes without an
 * exception.
 */
package com.iflytek.drip.conf.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
            // The parent path already exists from the line above, so this call only adds n1 as a
            // persistent node.
            ZooUtils.create(client, "/dripconf/notice/demo", "n1", org.apache.zookeeper.CreateMode.PERSISTENT);
            assertTrue(ZooUtils.exists(client, "/dripconf/notice"));
            assertTrue(ZooUtils.exists(client, "/dripconf/notice/demo/n1"));
        }
    }

    @Test
    public void clientsCreatingTheSamePathTogetherAllSucceed() throws Exception {
        try (TestingServer server = new TestingServer()) {
            List<Callable<Void>> creators = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                // Each task owns its client and closes it in finally, even when create throws.
                CuratorFramework client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100));
                client.start();
                creators.add(() -> {
                    try {
                        ZooUtils.create(client, "/dripconf/notice/demo/dev/hf");
                    } finally {
                        client.close();
                    }
                    return null;
                });
            }
            // One thread per task lets all eight creates run at the same time.
            ExecutorService pool = Executors.newFixedThreadPool(creators.size());
            for (Future<Void> created : pool.invokeAll(creators)) {
                // get rethrows any task failure as an ExecutionException, which fails the test.
                created.get();
            }
            pool.shutdown();
        }
    }
}
