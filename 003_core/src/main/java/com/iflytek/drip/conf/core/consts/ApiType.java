/*
 * String names for the four kinds of config request: fetch one module, fetch all modules, push a
 * change notice, and self-defined fetch.
 */
package com.iflytek.drip.conf.core.consts;

public final class ApiType {
    /**
     * 拉取模块配置文件
     */
    public static final String FETCHMODULE = "fetchModule";
    /**
     * 拉取所有模块配置文件
     */
    public static final String FETCHALL = "fetchAll";
    /**
     * 模块重大变更配置信息主动通知
     */
    public static final String PUSHNOTICE = "pushNotice";
    /**
     * 自定义方式拉取配置信息
     */
    public static final String SELFCONFIG = "selfConfig";

}
