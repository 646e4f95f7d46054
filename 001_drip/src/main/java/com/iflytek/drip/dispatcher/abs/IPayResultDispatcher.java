/*
 * Contract for turning one channel's raw pay result into a DripPay outcome.
 */
package com.iflytek.drip.dispatcher.abs;

/**
 * 把渠道的支付结果分发给 DripPay
 */
public interface IPayResultDispatcher {
    void dispatch(String paySession, Object result);
}
