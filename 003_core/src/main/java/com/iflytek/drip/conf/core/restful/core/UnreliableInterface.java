package com.iflytek.drip.conf.core.restful.core;

/**
 * 业务方法回调
 *
 */
public interface UnreliableInterface {

    <T> T call() throws Exception;

}
