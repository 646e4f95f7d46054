package com.iflytek.drip.conf.core.restful.retry;

import com.iflytek.drip.conf.core.restful.core.UnreliableInterface;

/**
 * 重试策略管理
 *
 */
public interface RetryStrategy {

    <T> T retry(UnreliableInterface ui, int retries, int sleeptime) throws Exception;

}
