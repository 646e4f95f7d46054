/*
 * Status and description strings for HTTP reply bodies, including a Chinese message that reports a
 * network request error.
 */
package com.iflytek.drip.conf.core.consts;

/**
 * 功能： http链接返回消息体
 *
 */
public final class ReturnMsg {
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILURE = "failure";
    public static final String DESC_SUCCESS = "success";
    public static final String DESC_FAILURE = "failure";
    public static final String DESC_ERROR_CONNECTION = "网络请求异常";
}
