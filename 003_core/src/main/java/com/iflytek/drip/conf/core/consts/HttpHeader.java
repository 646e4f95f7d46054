package com.iflytek.drip.conf.core.consts;

/**
 * 同http header保持一直
 */
public class HttpHeader {

    /**
     * 内容类型
     */
    public static final String CONTENT_TYPE = "Content-type";

    /**
     * JSON方式
     */
    public static final String JSON_C_TYPE = "application/json";
}
