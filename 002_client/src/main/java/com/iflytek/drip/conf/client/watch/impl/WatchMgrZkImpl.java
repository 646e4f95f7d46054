/*
 * Registers this client as a service instance in ZooKeeper through Curator service discovery and
 * listens for change notices under a notice path. The constructor splits the configured address
 * into a host list and an optional root path, then starts a Curator client with exponential
 * backoff retry. register must run before update, because update reuses the discovery and builder
 * that register creates. watch caches the notice path's children and turns child add and update
 * events into ActionEvents for the callback. Each discovery and cache opened is recorded so
 * release can close them before the client.
 */
package com.iflytek.drip.conf.client.watch.impl;

import com.iflytek.drip.conf.client.cache.CacheMgr;
import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.watch.WatchMgr;
import com.iflytek.drip.conf.client.watch.event.ActionEvent;
import com.iflytek.drip.conf.client.watch.event.ActionType;
import com.iflytek.drip.conf.client.watch.event.WatchActionTask;
import com.iflytek.drip.conf.core.consts.CommConst;
import com.iflytek.drip.conf.core.model.NodeInfoBean;
import com.iflytek.drip.conf.core.model.WatchZkConfig;
import com.iflytek.drip.conf.core.utils.DateUtils;
import com.iflytek.drip.conf.core.utils.NetUtils;
import com.iflytek.drip.conf.core.utils.ZooUtils;

import java.io.Closeable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.x.discovery.ServiceDiscovery;
import org.apache.curator.x.discovery.ServiceDiscoveryBuilder;
import org.apache.curator.x.discovery.ServiceInstance;
import org.apache.curator.x.discovery.ServiceInstanceBuilder;
import org.apache.curator.x.discovery.details.JsonInstanceSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>watch-zookeeper-impl<b/>
 *
 */
public class WatchMgrZkImpl implements WatchMgr {

    private static final Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");

    private String comCode;

    private String setGroupCode;

    private String setAreaCode;

    private CacheMgr cacheMgr;

    private CuratorFramework client;

    /**
     * Full path of this instance's registration node, set by register and used only in log
     * messages.
     */
    private String node;

    /**
     * Default root, replaced by the part after the first slash of the configured address when the
     * address contains one.
     */
    private String rootPath = "/dripconf";

    private ServiceDiscovery<NodeInfoBean> serviceDiscovery;

    private ServiceInstanceBuilder<NodeInfoBean> instanceBuilder;

    /**
     * Resources opened by register and watch, closed in insertion order by release.
     */
    private List<Closeable> closeableList = new ArrayList<>();

    public WatchMgrZkImpl(WatchZkConfig config) {
        this.comCode = ClientConfig.getConfig().getString("dripconf.appname");
        this.setGroupCode = ClientConfig.getConfig().getString("dripconf.app.setgroup");
        this.setAreaCode = ClientConfig.getConfig().getString("dripconf.app.setarea");
        String hosts;
        // For example, address h1:2181,h2:2181/conf gives hosts h1:2181,h2:2181 and root path
        // /conf. Without a slash, the root stays /dripconf.
        if( config.getAddress().contains("/")){
            hosts = StringUtils.substringBefore(config.getAddress(), "/");
            rootPath = "/" + StringUtils.substringAfter(config.getAddress(), "/");
        } else {
            hosts = config.getAddress();
        }
        // Retry timing and count, and the session and connection timeouts, all come from the
        // ZooKeeper config. The client is started here so register and watch can use it at once.
        RetryPolicy retryPolicy = new ExponentialBackoffRetry(config.getRetryBaseSleepTimeMs(), config.getRetryMaxRetries(), config.getRetryMaxSleepMs());
        client = CuratorFrameworkFactory.newClient(hosts, config.getSessionTimeoutMs(), config.getConnectionTimeoutMs(), retryPolicy);
        client.start();
    }

    @Override
    public void register(NodeInfoBean nodeInfoBean) throws Exception {
        // For example, with root /dripconf, app a, group g and area r, this gives
        // /dripconf/client/a/g/r.
        String registerBasePath = getServicePath("client", comCode, setGroupCode, setAreaCode);
        serviceDiscovery =
                ServiceDiscoveryBuilder.builder(NodeInfoBean.class)
                        .client(client)
                        .serializer(new JsonInstanceSerializer<>(NodeInfoBean.class))
                        .basePath(registerBasePath)
                        .build();
        /*---------------每个实例保持唯一id----------------*/
        String localhost = NetUtils.getLocalHost();
        String nid = UUID.randomUUID().toString().replace("-", "");
        // The instance id joins host, a millisecond timestamp and a dashless random UUID with
        // underscores, so repeated registrations from one host get distinct ids.
        String caseId = String.format("%s_%s_%s", localhost, DateUtils.now("yyyyMMddHHmmssSSS"), nid);
        instanceBuilder = ServiceInstance.builder();
        instanceBuilder.name("client");
        instanceBuilder.id(caseId);
        instanceBuilder.address(localhost);
        instanceBuilder.payload(nodeInfoBean);
        serviceDiscovery.registerService(instanceBuilder.build());
        serviceDiscovery.start();
        //add to closeable list
        closeableList.add(serviceDiscovery);
        /*---------------自定义实例ID--------------------*/
        node = registerBasePath + "/" + "client" + "/" + caseId;
        LOGGER.info("服务注册成功，NodeCode：{}", node);
    }

    @Override
    public void update(NodeInfoBean nodeInfoBean) throws Exception {
        // Reuses the builder from register, so the id, name and address stay the same and only the
        // payload changes. It must follow register, which sets both fields used here.
        instanceBuilder.payload(nodeInfoBean);
        serviceDiscovery.updateService(instanceBuilder.build());
        LOGGER.info("服务信息更新成功，NodeCode：{}", node);
    }

    @Override
    public void watch(WatchActionTask watchActionCallback) throws Exception {
        String watch = getServicePath("notice", comCode, setGroupCode, setAreaCode);
        // The notice path is created if absent so the children cache has a node to watch.
        if (!ZooUtils.exists(client, watch)) {
            ZooUtils.create(client, watch);
        }
        // Passing true makes the cache keep each child's data, which the listener decodes into the
        // event.
        PathChildrenCache childrenCache = new PathChildrenCache(client, watch, true);
        childrenCache.getListenable().addListener(new PathChildrenCacheListener() {
            @Override
            public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
                LOGGER.info("监听消息Zookeeper路径：{}, {}", watch, event.getType());
                // Only CHILD_ADDED and CHILD_UPDATED become events; removals and connection events
                // yield null and are dropped.
                ActionEvent actionEvent = getActionEvent(event);
                if (actionEvent != null) {
                    ChildData childData = event.getData();
                    // The child's bytes are decoded as UTF-8 into the event data before the
                    // callback is invoked.
                    actionEvent.setData(new String(childData.getData(), CommConst.ENCODE_UTF_8));
                    watchActionCallback.actionWatch(actionEvent);
                }
            }

            private ActionEvent getActionEvent(PathChildrenCacheEvent event) {
                ActionEvent actionEvent = new ActionEvent();
                if (event.getType() == PathChildrenCacheEvent.Type.CHILD_ADDED) {
                    actionEvent.setType(ActionType.ADD);
                } else if (event.getType() == PathChildrenCacheEvent.Type.CHILD_UPDATED) {
                    actionEvent.setType(ActionType.UPDATE);
                } else {
                    return null;
                }
                return actionEvent;
            }
        });
        // BUILD_INITIAL_CACHE mode loads the existing children before start returns.
        childrenCache.start(PathChildrenCache.StartMode.BUILD_INITIAL_CACHE);
        LOGGER.info("配置更新监听，应用名称：{}，SET分组：{}，SET区域：{}", comCode, setGroupCode, setAreaCode);
        //add to close
        closeableList.add(childrenCache);
    }

    @Override
    public void release() throws Exception {
        // Each close is tried separately so one failure does not stop the rest, and the client is
        // closed last, after the resources that use it.
        for (Closeable object : closeableList) {
            try {
                object.close();
            } catch (Exception e) {
                LOGGER.error("", e);
            }
        }
        try {
            if (client != null) {
                client.close();
            }//end if
        } catch (Exception e) {
            LOGGER.error("", e);
        }
    }


    private String getServicePath(String path, String comCode, String setGroupCode, String setAreaCode) {
        // The set group and area are left out only when both are empty. For example, notice with
        // app a gives /dripconf/notice/a; otherwise the result is /dripconf/notice/a/g/r.
        if (StringUtils.isEmpty(setGroupCode) && StringUtils.isEmpty(setAreaCode)) {
            return rootPath + "/" + MessageFormat.format("{0}/{1}", path, comCode);
        }
        return rootPath + "/" + MessageFormat.format("{0}/{1}/{2}/{3}", path, comCode, setGroupCode, setAreaCode);
    }
}
