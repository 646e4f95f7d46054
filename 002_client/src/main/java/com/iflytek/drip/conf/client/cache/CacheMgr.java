package com.iflytek.drip.conf.client.cache;

import com.iflytek.drip.conf.core.model.ModulesBean;
import com.iflytek.drip.conf.core.model.NodeInfoBean;

import java.util.Map;
import java.util.Properties;

/**
 * ConfigCache interface
 * 
 * <p>
 * 1、getValue	取配置值接口
 * <p>
 * 2、addUpdateModulesConfig	对业务模块内写入或更新配置值
 * <p>
 * 3、getNodeInfo	取节点全部信息
 * <p>
 * 4、addUpdateModulesForNode	对节点内模块map写入或更新缓存数据
 * <p>
 * 5、getModules	取业务模块全部配置
 */
public interface CacheMgr {

    // ================== 缓存操作接口 ==================
    /**
     * 取得Node信息
     * 
     * @return
     */
    NodeInfoBean getNodeInfo();

    /**
     * 添加模块信息到到节点类
     * 
     * @param modules  模块名
     * @param modulesBean  模块bean对象
     */
    void addUpdateModulesForNode(String modules, ModulesBean modulesBean);

    /**
     * 添加配置值到指定的模块缓存。
     * 
     * @param modulesName          模块名
     * @param config               key/value 配置
     * @throws Exception
     */
    void addUpdateModulesConfig(String modulesName, Object config) throws Exception;

    /**
     * 添加或更新配置（全部）
     * 
     * @param config               key/value 配置
     * @throws Exception
     */
    void addUpdateModulesConfig(Map<String, Object> config) throws Exception;

    /**
     * 取全部KV属性值
     * 
     * @return
     */
    Properties getAllKV();

    /**
     * 根据模块名和key取值
     * 
     * @param modulesName 模块名
     * @param key         键
     * @return 值
     */
    String getValue(String modulesName, String key);

    /**
     * 根据模块名和key取自定义属性值
     * 
     * @param modulesName
     * @param key
     * @return
     */
    Object getCustomValue(String modulesName, String key);

    /**
     * 根据模块名取该模块所有配置信息
     * 
     * @param modulesName 模块名
     * @return Object对象
     */
    Object getModules(String modulesName);

    /**
     * 根据 key 取属性值
     * 
     * @param key 键
     * @return 值
     */
    String getValue(String key);

    /**
     * 根据 key 取自定义属性值
     * 
     * @param key
     * @return
     */
    Object getCustomValue(String key);

    /**
     * 根据 key 取文本文件内容
     * 
     * @param key
     * @return
     */
    String getFileValue(String key);

}
