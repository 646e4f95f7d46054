package com.iflytek.drip.conf.client.watch;

import com.iflytek.drip.conf.client.watch.event.WatchActionTask;
import com.iflytek.drip.conf.core.model.NodeInfoBean;

/**
 * Call register before update: the ZooKeeper implementation sets up its discovery state in
 * register. release closes every watch and the connection.
 */
public interface WatchMgr {

    /**
     * register node message
     *
     * @param nodeInfoBean
     * @throws Exception
     */
    void register(NodeInfoBean nodeInfoBean) throws Exception;

    /**
     * update node message
     *
     * @param nodeInfoBean
     * @throws Exception
     */
    void update(NodeInfoBean nodeInfoBean) throws Exception;

    /**
     * watch service
     *
     * @param watchActionCallback
     */
    void watch(WatchActionTask watchActionCallback) throws Exception;

    /**
     * release all connect resources
     */
    void release() throws Exception;

}
