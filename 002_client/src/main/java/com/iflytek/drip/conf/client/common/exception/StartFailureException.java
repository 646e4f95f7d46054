/*
 * Unchecked exception for client startup or load failures, with an optional cause.
 */
package com.iflytek.drip.conf.client.common.exception;

/**
 * 配置中心客户端启动或加载失败
 */
public class StartFailureException extends RuntimeException {

    public StartFailureException(String message) {
        super(message);
    }

    public StartFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
