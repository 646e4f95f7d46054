/*
 * String names for the kinds of operation log entry: insert, associate, update, delete and notify.
 */
package com.iflytek.drip.conf.core.consts;

/**
 * 功能： 记录操作日志类型
 *
 */
public final class LogType {
    public static final String INSERT = "insert";
    public static final String ASSOCIATE = "associate";
    public static final String UPDATE = "upate";
    public static final String DELETE = "delete";
    public static final String NOTIFY = "notify";
}
