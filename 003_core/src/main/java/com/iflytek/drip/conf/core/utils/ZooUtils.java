/*
 * Small helpers over a Curator client for checking ZooKeeper nodes and creating whole node paths.
 * Creating a path walks down from the root and makes every missing ancestor first, which avoids
 * errors from a missing parent.
 */
package com.iflytek.drip.conf.core.utils;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;

public class ZooUtils {

    /**
     * A null client or an empty path throws RuntimeException. Otherwise the result is true when
     * checkExists returns a Stat.
     */
    public static boolean exists(CuratorFramework client, String path) throws Exception {
        if (client == null || StringUtils.isEmpty(path)) {
            throw new RuntimeException("parameter error !");
        }
        Stat stat = client.checkExists().forPath(path);
        if (stat == null) {
            return false;
        }
        return true;
    }

    public static void create(CuratorFramework client, String path) throws Exception {
        create(client, path, CreateMode.PERSISTENT);
    }

    public static void create(CuratorFramework client, String path, CreateMode createMode) throws Exception {
        if (client == null || StringUtils.isEmpty(path)) {
            throw new RuntimeException("parameter error !");
        }
        // Empty segments from a leading, trailing or doubled / are skipped. For example, /a//b
        // creates /a and then /a/b, and each of them gets createMode.
        String[] paths = path.split("/");
        String ppath = "";
        for (String pathi : paths) {
            if (StringUtils.isEmpty(pathi)) {
                continue;
            }
            ppath += "/" + pathi;
            if (!exists(client, ppath)) {
                try {
                    // Another client can create the node between the exists check and this call,
                    // so NodeExistsException is ignored.
                    client.create().withMode(createMode).forPath(ppath);
                } catch (KeeperException.NodeExistsException e) {
                    // 其他客户端已同时创建
                }
            }
        }
    }

    /**
     * The parent path is always made PERSISTENT. The child is then created with createMode, and it
     * is not caught if it already exists, so an existing child throws NodeExistsException.
     */
    public static void create(CuratorFramework client, String parentPath, String path,
                              CreateMode createMode) throws Exception {
        create(client, parentPath);
        client.create().withMode(createMode).forPath(parentPath + "/" + path);
    }

}
