package com.iflytek.drip.conf.client.common;

/**
 * 常量类
 */
public class ConstValue {

	/**
     * 日志记录器名称
     */
    public static final String LOG_APPENDER = "dripConfLogger";

    /**
	 * 隐藏构造函数
	 */
	private ConstValue() {
	}
}
