/*
 * Chooses the watch backend from the client watch configuration. When it reports etcd, the etcd
 * manager is built with the etcd settings; otherwise the ZooKeeper manager is built with the
 * ZooKeeper settings. Each call returns a new instance.
 */
package com.iflytek.drip.conf.client.watch;

import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.watch.impl.WatchMgrEtcdImpl;
import com.iflytek.drip.conf.client.watch.impl.WatchMgrZkImpl;

/**
 * <b>watch-type-impl<b/>
 */
public class WatchFactory {

    public static WatchMgr getWatchMgr() {
        if (ClientConfig.getWatchConfig().isEtcd()) {
            return new WatchMgrEtcdImpl(ClientConfig.getWatchConfig().getWatchEtcdConfig());
        } else {
            return new WatchMgrZkImpl(ClientConfig.getWatchConfig().getWatchZkConfig());
        }
    }
}
