/*
 * Holds the process-wide client configuration, loaded from a properties resource or from a map;
 * whichever init runs last replaces the previous one. getConfig returns null until some init has
 * run. The watch config is stored separately and only through its setter.
 */
package com.iflytek.drip.conf.client.common.config;

import com.iflytek.drip.conf.client.common.exception.StartFailureException;
import com.iflytek.drip.conf.core.consts.CommConst;
import com.iflytek.drip.conf.core.model.WatchConfig;
import com.iflytek.drip.conf.core.utils.resource.ResourceUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * 客户端配置（dripconf.properties、指定文件或 Map）
 */
public class ClientConfig {

    private static final String DEFAULT_CONFIG = "classpath:dripconf.properties";

    private static Configuration config;

    private static WatchConfig watchConfig;

    public static void init() throws Exception {
        init(DEFAULT_CONFIG);
    }

    public static void init(String path) throws Exception {
        URL url = ResourceUtils.loadResource(path);
        // An unresolvable path stops startup with StartFailureException instead of leaving a null
        // configuration.
        if (url == null) {
            throw new StartFailureException("config file not found: " + path);
        }
        PropertiesConfiguration conf = new PropertiesConfiguration();
        // 地址列表等以逗号分隔的值由使用方自行拆分
        conf.setDelimiterParsingDisabled(true);
        conf.setEncoding(CommConst.ENCODE_UTF_8);
        conf.load(url);
        // Assigned only after a successful load, so a file that fails to load leaves any earlier
        // configuration in place.
        config = conf;
    }

    public static void init(Map<String, Object> confMap) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : confMap.entrySet()) {
            // Null values are dropped so they read as missing keys. Copying into a new map keeps
            // later changes to the caller's map out of the config.
            if (entry.getValue() != null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        AbstractConfiguration conf = new MapConfiguration(values);
        // As with the file form, comma-separated values stay single strings.
        conf.setDelimiterParsingDisabled(true);
        config = conf;
    }

    public static Configuration getConfig() {
        return config;
    }

    public static WatchConfig getWatchConfig() {
        return watchConfig;
    }

    public static void setWatchConfig(WatchConfig watchConfig) {
        ClientConfig.watchConfig = watchConfig;
    }
}
