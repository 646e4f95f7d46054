/*
 * Provides the CacheMgr singleton: it records the host and application directory this client runs
 * in, keeps per-module version details in a NodeInfoBean, and passes every configuration write and
 * read straight to the CacheDataMgr singleton. Creating the instance during class initialisation
 * also initialises CacheDataMgr and with it the configured cache mode.
 */
package com.iflytek.drip.conf.client.cache.impl;

import com.iflytek.drip.conf.client.cache.CacheMgr;
import com.iflytek.drip.conf.client.cache.data.CacheDataMgr;
import com.iflytek.drip.conf.core.model.ModulesBean;
import com.iflytek.drip.conf.core.model.NodeInfoBean;
import com.iflytek.drip.conf.core.model.NodeModulesBean;
import com.iflytek.drip.conf.core.utils.NetUtils;
import com.iflytek.drip.conf.core.utils.resource.PathUtils;

import java.util.Map;
import java.util.Properties;

/**
 * 缓存操作类<br>
 * 
 * <p>
 * 
 * 统一配置模式缓存访问操作类
 * 
 */
public class CacheMgrImpl implements CacheMgr {

	/**
	 * 单例
	 */
	private static final CacheMgr instance = new CacheMgrImpl();

	/**
	 * 节点对象，对应map，modules名称作为key，对应模块信息
	 */
	private NodeInfoBean nodeInfoBean = new NodeInfoBean();
	
	/**
	 * 配置数据管理
	 */
	private CacheDataMgr cacheDataMgr;

	/**
	 * 取得cache实体类
	 * 
	 * @return CacheMgr
	 */
	public static CacheMgr getInstance() {
		return instance;
	}

	/**
	 * cache类<br>
	 * 创建cache的主机IP及节点路径，配置缓存实体
	 */
	private CacheMgrImpl() {
		// Host and path are set once here and not changed by this class afterwards.
		this.nodeInfoBean.setHost(NetUtils.getLocalHost());
		this.nodeInfoBean.setPath(PathUtils.getAppDir(getClass()));
		cacheDataMgr = CacheDataMgr.getInstance();
	}

    @Override
	public NodeInfoBean getNodeInfo() {
		// Returns the live bean, not a copy, so callers see later module updates.
		return this.nodeInfoBean;
	}

	@Override
	public void addUpdateModulesForNode(String modulesName,
			ModulesBean moduleBean) {
		// Copies only id, code, version and nid from the module bean into a fresh entry and puts
		// it under modulesName; a null moduleBean fails here.
		NodeModulesBean nodeModulesBean = new NodeModulesBean();
		nodeModulesBean.setId(moduleBean.getId());
		nodeModulesBean.setCode(moduleBean.getCode());
		nodeModulesBean.setVersion(moduleBean.getVersion());
		nodeModulesBean.setNid(moduleBean.getNid());
		nodeInfoBean.getModuleslist().put(modulesName, nodeModulesBean);
	}

    @Override
    public void addUpdateModulesConfig(String code, Object config) throws Exception {
        // Goes to the live-snapshot write in CacheDataMgr, not the copy-and-flip path used by the
        // Map overload.
        cacheDataMgr.addUpdateModulesConfig(code, config);
    }

    @Override
    public void addUpdateModulesConfig(Map<String, Object> config) throws Exception {
        cacheDataMgr.addUpdateModulesConfig(config);
    }

    @Override
    public Properties getAllKV() {
        return cacheDataMgr.getAllKV();
    }

    @Override
    public String getValue(String modulesName, String key) {
        return cacheDataMgr.getValue(modulesName, key);
    }
    
    @Override
    public Object getCustomValue(String modulesName, String key) {
        return cacheDataMgr.getCustomValue(modulesName, key);
    }

    @Override
    public Object getModules(String modulesName) {
        return cacheDataMgr.getModules(modulesName);
    }

    @Override
    public String getValue(String key) {
        return cacheDataMgr.getValue(key);
    }

    @Override
    public Object getCustomValue(String key) {
        return cacheDataMgr.getCustomValue(key);
    }

    @Override
    public String getFileValue(String key) {
        return cacheDataMgr.getFileValue(key);
    }
}
