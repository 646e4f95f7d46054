/*
 * String values for the three states a config can be in: normal, abnormal and none.
 */
package com.iflytek.drip.conf.core.consts;

/**
 * 功能： 配置信息状态
 *
 */
public final class ConfigState {
    public static final String NORMAL = "normal";
    public static final String ABNORMAL = "abnormal";
    public static final String NONE = "none";
}
