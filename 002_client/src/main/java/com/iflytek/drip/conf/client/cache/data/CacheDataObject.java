/*
 * Holds one snapshot of cached configuration in five concurrent maps: per-module Properties, file
 * text, per-module custom maps, and flat key maps for plain and custom values. The getters hand
 * out the live maps, so writers change the snapshot in place. clone gives a copy whose top-level
 * maps are new but whose Properties and inner maps are the same objects, so putting or replacing
 * an entry in the copy leaves the original untouched, while mutating a shared inner value shows in
 * both.
 */
package com.iflytek.drip.conf.client.cache.data;

import com.iflytek.drip.conf.client.common.ConstValue;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheDataObject implements Cloneable {
	private static final Logger LOGGER = LoggerFactory.getLogger(ConstValue.LOG_APPENDER);
	
	/**
	 * 配置缓存数据，configCode+key/value
	 */
	private ConcurrentMap<String, Properties> propertiesMap = new ConcurrentHashMap<String, Properties>();

    /**
     * 文本配置缓存数据。<br>
     * K:文本配置名称，V：文本配置内容
     */
    private ConcurrentMap<String, String> fileMap = new ConcurrentHashMap<String, String>();

    /**
     * 自定义配置缓存数据，configCode+key/value
     */
    private ConcurrentMap<String, Map<String, Object>> customMap = new ConcurrentHashMap<String, Map<String, Object>>();
    
    /**
     * 配置缓存数据，不分模块，直接配置 Key
     */
    private ConcurrentMap<String, String> keyPropertiesMap = new ConcurrentHashMap<String, String>();

    /**
     * 自定义配置缓存数据，不分模块，直接配置 Key
     */
    private ConcurrentMap<String, Object> keyCustomMap = new ConcurrentHashMap<String, Object>();

    /**
     * @return fileMap
     */
    public ConcurrentMap<String, String> getFileMap() {
        return fileMap;
    }

    /**
     * @return propertiesMap
     */
    public ConcurrentMap<String, Properties> getPropertiesMap() {
        return propertiesMap;
    }

    /**
     * 
     * @return customMap
     */
    public ConcurrentMap<String, Map<String, Object>> getCustomMap() {
        return customMap;
    }

    /**
     * 
     * @return keyPropertiesMap
     */
    public ConcurrentMap<String, String> getKeyPropertiesMap() {
        return keyPropertiesMap;
    }

    /**
     * 
     * @return keyCustomMap
     */
    public ConcurrentMap<String, Object> getKeyCustomMap() {
        return keyCustomMap;
    }

    @Override
    public Object clone() {
        CacheDataObject obj = null;

        try {
            // 浅拷贝
            obj = (CacheDataObject) super.clone(); 
            // Each map is copied so that puts on the clone do not reach the original; the values
            // inside stay shared.
            obj.propertiesMap = new ConcurrentHashMap<String, Properties>(this.propertiesMap);
            obj.fileMap = new ConcurrentHashMap<String, String>(this.fileMap);
            obj.customMap = new ConcurrentHashMap<String, Map<String, Object>>(this.customMap);
            obj.keyPropertiesMap = new ConcurrentHashMap<String, String>(this.keyPropertiesMap);
            obj.keyCustomMap = new ConcurrentHashMap<String, Object>(this.keyCustomMap);
        } catch (CloneNotSupportedException e) {
            LOGGER.error("数据拷贝失败", e);
        }

        // null when the copy fails; the caller has to handle that case.
        return obj; 
    }
    
    /**
     * 对象清理
     */
    public void clear() {
        try {
            // Empties the maps in place, so every holder of this object or of maps taken from its
            // getters sees them empty.
            this.propertiesMap.clear();
            this.fileMap.clear();
            this.customMap.clear();
            this.keyPropertiesMap.clear();
            this.keyCustomMap.clear();
        } catch (Exception e) {
            LOGGER.error("", e);
        }
    }
}
