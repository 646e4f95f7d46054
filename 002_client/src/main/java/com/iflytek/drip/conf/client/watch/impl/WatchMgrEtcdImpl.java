/*
 * Implements the watch manager contract with empty bodies. The constructor ignores its
 * configuration, and register, update, watch and release all return without acting, so choosing
 * etcd yields no registration and no change notifications.
 */
package com.iflytek.drip.conf.client.watch.impl;

import com.iflytek.drip.conf.client.watch.WatchMgr;
import com.iflytek.drip.conf.client.watch.event.WatchActionTask;
import com.iflytek.drip.conf.core.model.NodeInfoBean;
import com.iflytek.drip.conf.core.model.WatchEtcdConfig;

/**
 * <b>watch-etcd-impl<b/>, no-op
 *
 */
public class WatchMgrEtcdImpl implements WatchMgr {

    public WatchMgrEtcdImpl(WatchEtcdConfig config) {
    }

    @Override
    public void register(NodeInfoBean nodeInfoBean) throws Exception {
    }

    @Override
    public void update(NodeInfoBean nodeInfoBean) throws Exception {
    }

    @Override
    public void watch(WatchActionTask watchActionCallback) throws Exception {
    }

    @Override
    public void release() throws Exception {
    }

}
