package com.iflytek.drip.conf.client.store;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <b>本地存储管理器<b/>
 *
 */
public interface StoreMgr {

    /**
     * store modules 's data to local
     */
    void saveData(String modules, String data);

    /**
     * clear all data from local
     *
     * @throws Exception
     */
    void clearDataAll() throws Exception;

    /**
     * clear modules data
     *
     * @param modules
     * @throws IOException
     */
    void clearModulesData(String modules) throws IOException;

    /**
     * fetch modules form local
     *
     * @param modules
     * @return
     * @throws IOException
     */
    Properties fetchModulesProperties(String modules) throws IOException;

    /**
     * fetch modules form local
     *
     * @param modules
     * @return
     * @throws IOException
     */
    String fetchModulesString(String modules) throws IOException;

    /**
     * fetch all modules data to map from local
     *
     * @return
     * @throws IOException
     */
    Map<String, Object> fetchModulesAll() throws IOException;

    /**
     * get local store path
     *
     * @return
     */
    String getDataLocalPath();

    /**
     * get local store bak path
     *
     * @return
     */
    String getDataLocalBakPath();

    /**
     * 读取已删除的配置文件列表
     * @param modules
     * @return
     * @throws IOException
     */
    List<String> readDeletedFileList(String modules) throws IOException;

    /**
     * 保存已删除的配置文件列表
     * @param modules
     * @param fileList
     * @throws IOException
     */
    void saveDeletedFileList(String modules, List<String> fileList) throws IOException;

}
