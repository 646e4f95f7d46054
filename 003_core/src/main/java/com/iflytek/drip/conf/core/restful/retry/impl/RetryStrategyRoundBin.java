/*
 * Calls an operation until it succeeds or runs out of attempts, sleeping a fixed time between
 * failures.
 */
package com.iflytek.drip.conf.core.restful.retry.impl;

import com.iflytek.drip.conf.core.restful.core.UnreliableInterface;
import com.iflytek.drip.conf.core.restful.retry.RetryStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 轮询重试：失败后间隔 sleeptime 秒再试，最多 retries 次
 */
public class RetryStrategyRoundBin implements RetryStrategy {

    protected static final Logger LOGGER = LoggerFactory.getLogger(RetryStrategyRoundBin.class);

    @Override
    public <T> T retry(UnreliableInterface ui, int retries, int sleeptime) throws Exception {
        for (int i = 1; ; i++) {
            try {
                return ui.call();
            } catch (Exception e) {
                LOGGER.warn("第 {} 次调用失败：{}", i, e.toString());
                if (i >= retries) {
                    throw e;
                }
                // An interrupt during this sleep ends the loop with InterruptedException instead
                // of the call's exception.
                Thread.sleep(sleeptime * 1000L);
            }
        }
    }
}
