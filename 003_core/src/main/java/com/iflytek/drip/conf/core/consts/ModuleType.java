/*
 * Names of the module config file formats: properties, xml, json, custom and kv.
 */
package com.iflytek.drip.conf.core.consts;

/**
 * 功能： 模块配置文件类型
 *
 */
public final class ModuleType {

    public static final String PROPERTIES = "properties";
    public static final String XML = "xml";
    public static final String JSON = "json";
    public static final String CUSTOM = "custom";
    public static final String KV = "kv";
}
