/*
 * Holds the client's configuration cache as two CacheDataObject snapshots and answers every lookup
 * from the one the volatile flag selects. A bulk update clones the live snapshot, writes all
 * entries into the copy, stores it in the idle slot and flips the flag, so a reader that fetches
 * the snapshot once per call sees old or new data as a whole. The single-module update instead
 * writes straight into the live snapshot. The cache mode, read once at construction, decides
 * whether Properties are kept per module or flattened into shared key maps.
 */
package com.iflytek.drip.conf.client.cache.data;

import com.iflytek.drip.conf.client.common.ConstValue;
import com.iflytek.drip.conf.client.common.config.ClientConfig;
import com.iflytek.drip.conf.core.utils.ObjectUtils;

import java.util.Enumeration;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheDataMgr {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConstValue.LOG_APPENDER);

    /**
     * Eager singleton; creating it reads the cache mode from ClientConfig during class
     * initialisation.
     */
    private static final CacheDataMgr instance = new CacheDataMgr();

    private CacheDataObject dataObjectA;

    private CacheDataObject dataObjectB;

    /**
     * true means dataObjectA is live and dataObjectB is the idle slot, false the reverse; volatile
     * so a flip made in one thread is seen by readers in others.
     */
    private volatile boolean flag = true;

    /**
     * Only the exact value MODULE selects per-module storage; any other value selects the flat key
     * maps.
     */
    private String cacheMode = "MODULE";

    /**
     * 取得cache实体类
     * 
     * @return CacheDataMgr
     */
    public static CacheDataMgr getInstance() {
        return instance;
    }

    /**
     * 缓存数据管理类<br>
     */
    private CacheDataMgr() {
        dataObjectA = new CacheDataObject();
        dataObjectB = new CacheDataObject();
        // Trimmed and upper-cased, so a setting of " module " still yields MODULE.
        cacheMode = ClientConfig.getConfig()
                .getString("dripconf.data.cache.mode", "MODULE").trim().toUpperCase();
    }

    /**
     * 取数据对象
     * 
     * @return
     */
    private CacheDataObject getDataObject() {
        return flag ? dataObjectA : dataObjectB;
    }

    /**
     * 更新数据对象
     * 
     * @param dataObject
     */
    private void updateDataObject(CacheDataObject dataObject) {
        // Stores into the idle slot before flipping: with flag true, B receives the new snapshot
        // and the flip makes it live, leaving A as the idle slot for the next bulk update.
        if (flag) {
            dataObjectB = dataObject;
        } else {
            dataObjectA = dataObject;
        }
        turnAB();
    }
    
    /**
     * 数据更新切换
     */
    private void turnAB() {
        synchronized (this) {
            flag = !flag;
            LOGGER.debug("turnAB, flag: {} => {}", !flag, flag);
        }
    }

    /**
     * 対接口写入或更新缓存、仅由 CacheMgr 类调用
     * 
     * @param code   模块名
     * @param config 配置内容
     */
    public void addUpdateModulesConfig(String code, Object config) throws Exception {
        // Unlike the bulk update, this writes into the live snapshot itself, so readers see the
        // change at once without a flip.
        if ("MODULE".equals(cacheMode)) {
            updateDataObjectInModule(getDataObject(), code, config);
        } else {
            updateDataObjectInKey(getDataObject(), code, config);
        }

        LOGGER.debug("addUpdateModulesConfig, modules: {}, config: {}", code, config.toString());
    }

    /**
     * 
     * @param dataObject
     * @param modules
     * @param config
     * @throws Exception
     */
    private void updateDataObjectInModule(CacheDataObject dataObject, String modules, Object config) throws Exception {
        // Properties values pass through EncryptPropertyConfigurer before storing; the passed
        // object itself is changed and then kept by reference, so the caller's instance ends up
        // holding the converted values.
        if (config instanceof Properties) {
            Properties p = (Properties) config;
            // 就地替换需要解密转换的配置值
            {
                Enumeration<?> en = p.propertyNames();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    String value = p.getProperty(key);
                    String convertValue = EncryptPropertyConfigurer.getInstance().convertProperty(key, value);
                    // Only values the converter actually changed are written back.
                    if (!ObjectUtils.nullSafeEquals(value, convertValue)) {
                        p.setProperty(key, convertValue);
                    }
                }
            }
            dataObject.getPropertiesMap().put(modules, (Properties) config);
        } else if (config instanceof Map<?, ?>) {
            dataObject.getCustomMap().put(modules, (Map<String, Object>) config);
        } else {
            // Any config that is neither Properties nor Map is taken as file text; other types
            // fail this cast.
            dataObject.getFileMap().put(modules, (String) config);
        }
    }

    /**
     * 
     * @param dataObject
     * @param key
     * @param config
     */
    private void updateDataObjectInKey(CacheDataObject dataObject, String key, Object config) {
        // Key mode ignores the module name for Properties and Maps: every entry lands in one
        // shared map, so a key present in two modules keeps the value written last. File text is
        // still stored under the module name.
        if (config instanceof Properties) {
            Properties p = (Properties) config;
            for (Entry<Object, Object> entry : p.entrySet()) {
                // Key and value both go through toString, and the value is converted the same way
                // as in module mode.
                dataObject.getKeyPropertiesMap().put(entry.getKey().toString(),
                        EncryptPropertyConfigurer.getInstance().convertProperty(entry.getKey().toString(), entry.getValue().toString()));
            }
        } else if (config instanceof Map<?, ?>) {
            Map<String, Object> map = (Map<String, Object>) config;
            for (Entry<String, Object> entry : map.entrySet()) {
                dataObject.getKeyCustomMap().put(entry.getKey(), entry.getValue());
            }
        } else {
            dataObject.getFileMap().put(key, (String) config);
        }
    }

    /**
     * 添加或更新配置（全部）
     * 
     * @param config
     * @throws Exception
     */
    public void addUpdateModulesConfig(Map<String, Object> config) throws Exception {
        // 这里拷贝一份数据对象用于装载数据变更
        Object runObject = getDataObject().clone();
        // clone returns null if copying fails; the live object is then updated directly and also
        // placed in the idle slot by the flip below.
        if (runObject == null) {
            runObject = getDataObject();
        }
        CacheDataObject dataObjectRun = (CacheDataObject) runObject;

        // All entries are applied to the copy before it becomes visible, so readers never see a
        // half-applied batch.
        for (Entry<String, Object> entry : config.entrySet()) {
            if ("MODULE".equals(cacheMode)) {
                updateDataObjectInModule(dataObjectRun, entry.getKey(), entry.getValue());
            } else {
                updateDataObjectInKey(dataObjectRun, entry.getKey(), entry.getValue());
            }
        }

        // 切换数据对象
        updateDataObject(dataObjectRun);
    }

    /**
     * 取全部KV属性值
     * 
     * @return
     */
    public Properties getAllKV() {
        // 当前缓存数据对象
        CacheDataObject dataObject = getDataObject();

        Properties kv = new Properties();
        // In module mode every module's Properties are merged; for a key shared by several modules
        // the surviving value depends on the map's iteration order.
        if ("MODULE".equals(cacheMode)) {
            for (Entry<String, Properties> modulesMap : dataObject.getPropertiesMap().entrySet()) {
                kv.putAll(modulesMap.getValue());
            }
        } else {
            for (Entry<String, String> keysMap : dataObject.getKeyPropertiesMap().entrySet()) {
                kv.setProperty(keysMap.getKey(), keysMap.getValue());
            }
        }
        return kv;
    }

    /**
     * 从缓存有值的树上取值处理，最开始取配置用日志打印前的取配置
     * 
     * @param modules 模块名
     * @param key  键
     * @return 值
     */
    public String getValue(String modules, String key) {
        // 当前缓存数据对象
        CacheDataObject dataObject = getDataObject();

        // A module that exists but lacks the key yields null, while a missing module yields the
        // empty string.
        if (dataObject.getPropertiesMap().containsKey(modules)) {
            return (String) dataObject.getPropertiesMap().get(modules).get(key);
        }
        // 模块中找不到则返回空字符串
        return "";
    }

    /**
     * 从缓存自定义属性中取值
     * 
     * @param modules
     * @param key
     * @return
     */
    public Object getCustomValue(String modules, String key) {
        CacheDataObject dataObject = getDataObject();

        // Returns null both when the module is absent and when it lacks the key.
        if (dataObject.getCustomMap().containsKey(modules)) {
            return dataObject.getCustomMap().get(modules).get(key);
        }
        return null;
    }

    /**
     * 在缓存中取业务模块全部配置，返回集合，恢复树结构用
     * 
     * @param modules module
     * @return Object
     */
    public Object getModules(String modules) {
        // 当前缓存数据对象
        CacheDataObject dataObject = getDataObject();

        // Lookup order is file text, then Properties, then custom map, so a name present in more
        // than one map returns the file text.
        if (dataObject.getFileMap().containsKey(modules)) {
            return dataObject.getFileMap().get(modules);
        } else if (dataObject.getPropertiesMap().containsKey(modules)) {
            return dataObject.getPropertiesMap().get(modules);
        } else if (dataObject.getCustomMap().containsKey(modules)) {
            return dataObject.getCustomMap().get(modules);
        }
        return null;
    }

    /**
     * 从缓存键值对中取值处理，最开始取配置用日志打印前的配置，不用在分模块去取
     * 
     * @param key 键
     * @return 值
     */
    public String getValue(String key) {
        // Reads only the flat key map, which this class fills only in key mode; in module mode
        // this returns null.
        return getDataObject().getKeyPropertiesMap().get(key);
    }

    /**
     * 从缓存自定义属性中取值
     * 
     * @param key
     * @return
     */
    public Object getCustomValue(String key) {
        return getDataObject().getKeyCustomMap().get(key);
    }

    /**
     * 取文本文件内容
     * 
     * @param key
     * @return
     */
    public String getFileValue(String key) {
        // File text is keyed by module name in both modes.
        return getDataObject().getFileMap().get(key);
    }

}
