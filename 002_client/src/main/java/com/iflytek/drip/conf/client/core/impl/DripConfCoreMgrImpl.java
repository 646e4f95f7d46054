/*
 * Loads module configuration into a shared cache, either from a list of modules fetched from the
 * server or from files already in the local store, and keeps the store in step with it. After
 * startListener runs, WatchAction turns each incoming notice into a Message and queues it on the
 * notice manager. NoticeAction then takes a list of those messages, fetches each module,
 * optionally checks its MD5, saves and re-caches it, and calls either the single update pipeline
 * or the listener registered for that module. Custom modules hold properties whose values describe
 * where each key's real value is fetched from, and the cache holds those fetched values.
 */
package com.iflytek.drip.conf.client.core.impl;

import com.google.gson.Gson;
import com.iflytek.drip.conf.client.ModulesListener;
import com.iflytek.drip.conf.client.cache.CacheMgr;
import com.iflytek.drip.conf.client.cache.impl.CacheMgrImpl;
import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.client.core.DripConfCoreMgr;
import com.iflytek.drip.conf.client.core.Message;
import com.iflytek.drip.conf.client.core.event.ConfigurationEvent;
import com.iflytek.drip.conf.client.core.event.DripConfUpdatePipeline;
import com.iflytek.drip.conf.client.core.event.EventType;
import com.iflytek.drip.conf.client.fetcher.CustomFetcher;
import com.iflytek.drip.conf.client.fetcher.FetcherFactory;
import com.iflytek.drip.conf.client.fetcher.FetcherMgr;
import com.iflytek.drip.conf.client.notice.NoticeFactory;
import com.iflytek.drip.conf.client.notice.NoticeMgr;
import com.iflytek.drip.conf.client.notice.event.NoticeActionTask;
import com.iflytek.drip.conf.client.store.StoreFactory;
import com.iflytek.drip.conf.client.store.StoreMgr;
import com.iflytek.drip.conf.client.watch.WatchFactory;
import com.iflytek.drip.conf.client.watch.WatchMgr;
import com.iflytek.drip.conf.client.watch.event.ActionEvent;
import com.iflytek.drip.conf.client.watch.event.WatchActionTask;
import com.iflytek.drip.conf.core.model.ModulesBean;
import com.iflytek.drip.conf.core.model.NodeInfoBean;
import com.iflytek.drip.conf.core.model.WatchConfig;
import com.iflytek.drip.conf.core.protocol.http.FetchModules;
import com.iflytek.drip.conf.core.protocol.http.KeyType;
import com.iflytek.drip.conf.core.protocol.http.ModulesInfo;
import com.iflytek.drip.conf.core.protocol.notice.ModulesNotice;
import com.iflytek.drip.conf.core.utils.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DripConfCoreMgr接口实现，核心管理类
 *
 */
public class DripConfCoreMgrImpl implements DripConfCoreMgr {

	private final static Logger LOGGER = LoggerFactory.getLogger("dripConfLogger");

	/**
	 * Store file listing custom module codes as "code=1" lines; loadLocalModulesList uses it to
	 * tell which stored modules must be fetched through CustomFetcher rather than cached as read.
	 */
	private final static String CUSTOM_MODULES_CONFIG = "dripconf-custom.properties";

	/**
	 * Store file of "nid~code" entries for modules already removed, so a repeated "del" status
	 * does not clear the same module again.
	 */
	private final static String DELETED_MODULES_CONFIG = "dripconf-deleted.properties";

	/**
	 * Store file holding the notice service settings; startListener fails without it.
	 */
	private final static String NOTICE_SERVICE_CONFIG = "dripconf-notice.properties";

	private FetcherMgr fetcherMgr;

	private StoreMgr storeMgr;

	private CacheMgr cacheMgr;

	private WatchMgr watchMgr;

	private NoticeMgr noticeMgr;

	/**
	 * Keyed by listener name, which callbackListener compares with the module code, so a listener
	 * only receives events for the module whose code equals its name.
	 */
	private Map<String, ModulesListener> modulesListeners = new HashMap<String, ModulesListener>();

	/**
	 * Set at most once; while it is set, no listener can be added and callbackListener skips the
	 * listeners entirely.
	 */
	private DripConfUpdatePipeline updatePipeline = null;

	/**
	 * When false, non-custom module content is left out of the cache and read from the store on
	 * demand; custom modules are cached regardless.
	 */
	private boolean configCache = true;

	/**
	 * When true, NoticeAction drops fetched content whose MD5 differs from the one carried by the
	 * notice.
	 */
	private boolean isCheckMD5 = false;

	public DripConfCoreMgrImpl() throws Exception {
		fetcherMgr = FetcherFactory.getFetcherMgr();
		storeMgr = StoreFactory.getStoreMgr();
		cacheMgr = CacheMgrImpl.getInstance();
		noticeMgr = NoticeFactory.getNoticeMgr();
		configCache = ClientConfig.getConfig().getBoolean("dripconf.app.config.cache", true);
		isCheckMD5 = ClientConfig.getConfig().getBoolean("dripconf.data.check.md5", false);

	}

	/**
	 * 远程地址加载配置
	 * {@see com.iflytek.drip.conf.client.core.DripConfCoreMgr#loadRemoteModulesList(java.util.List)}
	 *
	 * @param modulesList
	 * @throws Exception
	 */
	@Override
	public void loadRemoteModulesList(List<ModulesBean> modulesList) throws Exception {
		StringBuilder customModules = new StringBuilder();
		List<String> deletedCfgs = storeMgr.readDeletedFileList(DELETED_MODULES_CONFIG);
		for (ModulesBean modules : modulesList) {
			// For nid 12 and code "app.properties" the flag is "12~app.properties"; the same code
			// under another nid counts as a separate deletion.
			String delItemFlag = modules.getNid() + "~" + modules.getCode();
			// Status is compared ignoring case; a deleted module is cleared only the first time
			// its flag is seen, and it is neither cached nor added to the node info.
			if ("del".equalsIgnoreCase(modules.getStatus())) {
				if (!deletedCfgs.contains(delItemFlag)) {
					storeMgr.clearModulesData(modules.getCode());
					LOGGER.info("模块移除成功，modules = {}", modules.getCode());
					deletedCfgs.add(delItemFlag);
				}
				continue;
			}
			// Old data is cleared before saving so nothing from a previous version of the module
			// stays in the store.
			storeMgr.clearModulesData(modules.getCode());
			storeMgr.saveData(modules.getCode(), modules.getContent());
			// The custom module's raw text is saved to the store, but the cache gets the values
			// fetched for its keys.
			if ("custom".equals(modules.getType())) {
				customModules.append(modules.getCode() + "=1\r\n");
				Properties customKeyInfo = transformProp(modules.getContent());
				cacheMgr.addUpdateModulesConfig(modules.getCode(), fetchCustomModule(modules.getCode(), customKeyInfo, null));
			} else {
				if (configCache) {
					// A module counts as properties either by its declared type or by a
					// ".properties" suffix on its code; other content is cached as plain text.
					if ("properties".equals(modules.getType()) || modules.getCode().trim().endsWith(".properties")) {
						cacheMgr.addUpdateModulesConfig(modules.getCode(), transformProp(modules.getContent()));
					} else {
						cacheMgr.addUpdateModulesConfig(modules.getCode(), modules.getContent());
					}
				}
			}
			// Content is dropped only after it has been stored and cached, so the node info keeps
			// module metadata without the body.
			modules.setContent(null);
			cacheMgr.addUpdateModulesForNode(modules.getCode(), modules);
		}
		// The custom list is written only when this call saw at least one custom module.
		if (StringUtils.isNotBlank(customModules.toString())) {
			storeMgr.saveData(CUSTOM_MODULES_CONFIG, customModules.toString());
		}
		//保存当前删除的列表
		storeMgr.saveDeletedFileList(DELETED_MODULES_CONFIG, deletedCfgs);
	}

	/**
	 * 将文本内容转化成properties
	 */
	private Properties transformProp(String text) throws IOException {
		// Encodes and decodes as UTF-8 on both sides so non-ASCII values survive the Properties
		// load.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(text.getBytes("utf-8"));
		Properties prop = new Properties();
		prop.load(new InputStreamReader(inputStream, "utf-8"));
		return prop;
	}

	/**
	 * 自定义数据源模块获取
	 *
	 * @param modules       模块
	 * @param customKeyInfo 数据源键值
	 * @param fetchKeys     需要拉取的key，null：全量拉取
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> fetchCustomModule(String modules, Properties customKeyInfo, List<String> fetchKeys) throws Exception {
		// Each value has the form "urls|className|protocol|serialization" with defaults String,
		// http and json; for "srv|java.lang.Integer" the key is fetched from "srv" over http with
		// json and read as java.lang.Integer.
		Map<String, Object> customValue = new HashMap<String, Object>();
		for (Map.Entry<Object, Object> item : customKeyInfo.entrySet()) {
			String key = item.getKey().toString();
			String value = item.getValue().toString();
			String[] keyInfo = value.split("\\|");
			String urls = keyInfo[0].trim();
			String className = "String";
			String requestProtocol = "http";
			String serializationType = "json";
			if (keyInfo.length > 1) {
				className = keyInfo[1].trim();
			}
			if (keyInfo.length > 2) {
				requestProtocol = keyInfo[2].trim();
			}
			if (keyInfo.length > 3) {
				serializationType = keyInfo[3].trim();
			}
			// A null or empty fetchKeys means every key is fetched; otherwise keys not named in it
			// are skipped.
			if (CollectionUtils.isNotEmpty(fetchKeys) && !fetchKeys.contains(key)) {
				continue;
			}
			// A new fetcher is made for each key and released in finally; an exception still
			// propagates and stops the remaining keys.
			CustomFetcher fetcher = new CustomFetcher<String>(urls, requestProtocol, serializationType);
			try {
				// Both spellings of String use the untyped fetch; any other class name is passed
				// to the fetcher for conversion.
				if ("String".equals(className) || "java.lang.String".equals(className)) {
					customValue.put(key, fetcher.getFetchKey(modules, key));
				} else {
					customValue.put(key, fetcher.getFetchKey(modules, key, className));
				}
			} finally {
				fetcher.release();
			}
		}
		return customValue;
	}

	/**
	 * 本地地址加载配置
	 *
	 * @throws Exception
	 */
	@Override
	public void loadLocalModulesList() throws Exception {
		Map<String, Object> result = storeMgr.fetchModulesAll();
		// The custom list is removed from the result so it is not itself cached as a module.
		Properties customModules = (Properties) result.get(CUSTOM_MODULES_CONFIG);
		result.remove(CUSTOM_MODULES_CONFIG);
		for (Map.Entry<String, Object> entry : result.entrySet()) {
			if (customModules != null && customModules.containsKey(entry.getKey())) {
				// The store may already return the content as Properties or as raw text, so both
				// forms are accepted.
				Properties customKeyInfo = entry.getValue() instanceof Properties ? (Properties) entry.getValue() : transformProp((String) entry.getValue());
				cacheMgr.addUpdateModulesConfig(entry.getKey(), fetchCustomModule(entry.getKey(), customKeyInfo, null));
			} else {
				if (configCache) {
					// Non-custom modules are cached in whatever form the store returned them.
					cacheMgr.addUpdateModulesConfig(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	/**
	 * 启动模块监听
	 *
	 * @throws Exception
	 */
	@Override
	public void startListener() throws Exception {
		// The watch config must be set before WatchFactory builds the manager, and the node is
		// registered before watching starts.
		Properties watchConfig = storeMgr.fetchModulesProperties(NOTICE_SERVICE_CONFIG);
		if (watchConfig != null) {
			ClientConfig.setWatchConfig(new WatchConfig(watchConfig));
			watchMgr = WatchFactory.getWatchMgr();
			watchMgr.register(cacheMgr.getNodeInfo());
			watchMgr.watch(new WatchAction());
			noticeMgr.submitAction(new NoticeAction());
		} else {
			throw new StartFailureException("本地获取通知推送服务配置失败。");
		}
	}

	/**
	 * 外部监听模块
	 *
	 * @param modulesListener
	 */
	@Override
	public void addListener(ModulesListener modulesListener) {
		// Listeners and the pipeline exclude each other; a second listener with the same name is
		// rejected.
		if (updatePipeline != null) {
			throw new StartFailureException("DripConfUpdatePipeline already exists !");
		}
		if (modulesListeners.containsKey(modulesListener.getName())) {
			throw new StartFailureException(modulesListener.getName() + " already exists !");
		}
		modulesListeners.put(modulesListener.getName(), modulesListener);
	}

	/**
	 * 外部监听管道
	 *
	 * @param updatePipeline
	 */
	@Override
	public void addUpdatePipeline(DripConfUpdatePipeline updatePipeline) {
		// Only one pipeline is allowed, and only while no listener is registered.
		if (this.updatePipeline != null) {
			throw new StartFailureException("DripConfUpdatePipeline already exists !");
		}
		if (modulesListeners.size() > 0) {
			throw new StartFailureException("ModulesListeners already exists !");
		}
		this.updatePipeline = updatePipeline;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// Each manager is released in its own try so a failure in one still lets the others
		// release; the cache and store are not released here.
		try {
			if (fetcherMgr != null) {
				fetcherMgr.release();
			}
		} catch (Exception e) {
			LOGGER.error("FetcherMgr.release()", e);
		}
		try {
			if (watchMgr != null) {
				watchMgr.release();
			}
		} catch (Exception e) {
			LOGGER.error("WatchMgr.release()", e);
		}
		try {
			if (noticeMgr != null) {
				noticeMgr.release();
			}
		} catch (Exception e) {
			LOGGER.error("NoticeMgr.release()", e);
		}
	}

	/**
	 * 监听事件实现
	 */
	class WatchAction implements WatchActionTask {

		@Override
		public void actionWatch(ActionEvent actionEvent) {
			try {
				// The event data is JSON for a ModulesNotice.
				ModulesNotice notice = new Gson().fromJson(actionEvent.getData(), ModulesNotice.class);
				NodeInfoBean localClient = cacheMgr.getNodeInfo();
				String utag = ClientConfig.getConfig().getString("dripconf.client.tag");
				// A null client list targets every client; otherwise the notice is ignored unless
				// the local node, together with the configured tag, matches the list.
				if (notice.getNoticeInfo().getClientList() != null && !localClient.contains(notice.getNoticeInfo().getClientList(), utag)) {
					return;
				}
				// ADD or UPDATE depends only on whether the module code is already in the node's
				// module list.
				boolean exist = cacheMgr.getNodeInfo().getModuleslist().containsKey(notice.getNoticeInfo().getModCode());
				Message message = new Message(notice.getNoticeInfo().getModId());
				message.setType(exist ? EventType.UPDATE : EventType.ADD);
				message.setMsgId(notice.getNid());
				message.setMsgCount(notice.getMcount());
				message.setKeys(notice.getNoticeInfo().getKeys());
				message.setForceBatch(notice.isForceBatch());
				message.setConfMD5(notice.getNoticeInfo().getConfMD5());
				message.setVersion(notice.getNoticeInfo().getVersion());
				// Messages are queued on the notice manager, which later passes them to
				// NoticeAction as a list.
				noticeMgr.addMessage(message);
			} catch (Exception e) {
				LOGGER.error("模块通知处理失败", e);
			}
		}
	}

	/**
	 * 通知事件实现
	 */
	class NoticeAction implements NoticeActionTask {

		@Override
		public void actionNotice(List<Message> messageList) {
			Map<String, Object> config = new HashMap<String, Object>();
			// LinkedHashMap keeps callbacks in the order the messages arrived.
			Map<ModulesInfo, EventType> udtModules = new LinkedHashMap<ModulesInfo, EventType>();
			for (Message message : messageList) {
				FetchModules fetchModules = fetcherMgr.getFetchModules(message.getModulesId(), message.getVersion());
				// A failed fetch is only logged and the module gets no store, cache or callback
				// changes.
				if (fetchModules.getStatus().equals("failure")) {
					LOGGER.info(fetchModules.getDesc());
					continue;
				}
				ModulesBean modules = fetchModules.getModules();
				// The check runs only when enabled and when both the notice's MD5 and the content
				// exist; a mismatch skips the module before it is saved.
				if (isCheckMD5 && message.getConfMD5() != null && modules.getContent() != null) {
					String tgtConfMD5 = MD5Utils.md5Hex(modules.getContent().getBytes(Charset.forName("UTF-8")));
					if (!StringUtils.equals(message.getConfMD5(), tgtConfMD5)) {
						LOGGER.error("modules:{} sMD5:{} tMD5:{}  msgId:{} md5 checksum failure.", new Object[]{message.getModulesId(), message.getConfMD5(), tgtConfMD5, message.getMsgId()});
						continue;
					}
				}
				storeMgr.saveData(modules.getCode(), modules.getContent());
				ModulesInfo tmp = new ModulesInfo();
				tmp.setModules(modules);
				List<KeyType> keys = new ArrayList<KeyType>();
				for (String key : message.getKeys()) {
					KeyType keyType = new KeyType();
					// Every key built here has type 1, so from this path callbackListener only
					// takes its update branch.
					keyType.setType(1);
					keyType.setKey(key);
					keys.add(keyType);
				}
				tmp.setKeys(keys);
				udtModules.put(tmp, message.getType());
				try {
					if ("custom".equals(modules.getType())) {
						Properties customKeyInfo = transformProp(modules.getContent());
						if (message.getType() == EventType.ADD) {
							// On ADD the module code is appended to the custom list, starting from
							// an empty string when the file does not exist yet.
							String customModules = new File(storeMgr.getDataLocalPath(), CUSTOM_MODULES_CONFIG).exists() ? storeMgr.fetchModulesString(CUSTOM_MODULES_CONFIG) : "";
							storeMgr.saveData(CUSTOM_MODULES_CONFIG, customModules + modules.getCode() + "=1\r\n");
						}
						// Old cached values are kept for keys not refetched but still declared;
						// with old {a,b,c}, declaration now {a,b} and message keys [a], the result
						// is a fetched, b old, and c dropped.
						Map<String, Object> oldCacheData = (Map<String, Object>) cacheMgr.getModules(modules.getCode());
						Map<String, Object> newCacheData = fetchCustomModule(modules.getCode(), customKeyInfo, message.getKeys());
						if (oldCacheData != null && oldCacheData.size() > 0) {
							for (Map.Entry<String, Object> entry : oldCacheData.entrySet()) {
								if (!newCacheData.containsKey(entry.getKey()) && customKeyInfo.containsKey(entry.getKey())) {
									newCacheData.put(entry.getKey(), entry.getValue());
								}
							}
						}
						config.put(modules.getCode(), newCacheData);
					} else {
						if (configCache) {
							if (!"properties".equals(modules.getType()) && !modules.getCode().trim().endsWith(".properties")) {
								config.put(modules.getCode(), modules.getContent());
							} else {
								config.put(modules.getCode(), transformProp(modules.getContent()));
							}
						}
					}
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
			try {
				// All modules in the batch reach the cache in one call, before any callback runs,
				// so callbacks read the new values.
				cacheMgr.addUpdateModulesConfig(config);
			} catch (Exception e) {
				LOGGER.error("cacheMgr addUpdateModulesConfig error", e);
			}
			for (ModulesInfo info : udtModules.keySet()) {
				try {
					// A callback failure skips the node update for that module, so the node info
					// keeps its earlier metadata.
					callbackListener(udtModules.get(info), info);
				} catch (Exception e) {
					LOGGER.error("", e);
					continue;
				}
				// Content is cleared only after the callback, because callbackListener passes it
				// to the ConfigurationEvent.
				info.getModules().setContent(null);
				cacheMgr.addUpdateModulesForNode(info.getModules().getCode(), info.getModules());
			}
			try {
				// The updated node info is sent once per batch, after all modules are handled.
				watchMgr.update(cacheMgr.getNodeInfo());
			} catch (Exception e) {
				LOGGER.error("更新注册信息失败", e);
			}
		}
	}

	/**
	 * 触发监听事件
	 *
	 * @param type
	 * @param modulesInfo
	 * @throws IOException
	 */
	private void callbackListener(EventType type, ModulesInfo modulesInfo) throws IOException {
		String modules = modulesInfo.getModules().getCode();
		// The pipeline gets one call for the whole module and then one call per changed key.
		if (updatePipeline != null) {
			updatePipeline.configurationChanged(modules);
			for (KeyType keyType : modulesInfo.getKeys()) {
				updatePipeline.configurationChanged(modules, keyType.getKey());
			}
		} else if (modulesListeners.containsKey(modules)) {
			ConfigurationEvent event = new ConfigurationEvent(modulesInfo.getModules().getContent(), type);
			event.setModules(modulesInfo.getModules().getCode());
			ModulesListener listener = modulesListeners.get(modules);
			listener.actionConfigurationListener(event);
			LOGGER.info("模块更新成功，modules = {}", modules);
			// With no keys, the listener receives only the module-level event.
			if (CollectionUtils.isEmpty(modulesInfo.getKeys())) {
				return;
			}
			Properties properties;
			if ("custom".equals(modulesInfo.getModules().getType())) {
				properties = new Properties();
				Map<String, Object> cacheData = (Map<String, Object>) cacheMgr.getModules(modulesInfo.getModules().getCode());
				for (KeyType keyType : modulesInfo.getKeys()) {
					// When the module has no cached map, each key falls back to the cache's custom
					// value lookup.
					Object value = cacheData != null ? cacheData.get(keyType.getKey()) : cacheMgr.getCustomValue(keyType.getKey());
					if (value != null) {
						properties.put(keyType.getKey(), value);
					}
				}
			} else {
				// Non-custom values come from the cache when caching is on and the module is
				// present, otherwise from the store file.
				if (configCache && cacheMgr.getModules(modules) != null) {
					properties = (Properties) cacheMgr.getModules(modules);
				} else {
					properties = storeMgr.fetchModulesProperties(modules);
				}
			}
			for (KeyType keyType : modulesInfo.getKeys()) {
				// Type 0 means added, 1 updated and anything else cleared, which passes a null
				// value; the same event object is reused and its type overwritten for each key.
				if (keyType.getType() == 0) {
					event.setType(EventType.ADD);
					listener.actionKeyListeners(event, keyType.getKey(), properties.getProperty(keyType.getKey()));
					LOGGER.info("配置项新增成功，modules = {}，key = {}，value = {}", new Object[]{modules, keyType.getKey(), properties.getProperty(keyType.getKey())});
				} else if (keyType.getType() == 1) {
					event.setType(EventType.UPDATE);
					listener.actionKeyListeners(event, keyType.getKey(), properties.getProperty(keyType.getKey()));
					LOGGER.info("配置项更新成功，modules = {}，key = {}，value = {}", new Object[]{modules, keyType.getKey(), properties.getProperty(keyType.getKey())});
				} else {
					event.setType(EventType.CLEAR);
					listener.actionKeyListeners(event, keyType.getKey(), null);
					LOGGER.info("配置项删除成功，modules = {}，key = {}", modules, keyType.getKey());
				}
			}
		}

	}

	@Override
	public String getDataLocalPath() {
		// Delegates to the store manager, which owns the local data directory.
		return storeMgr.getDataLocalPath();
	}

}
