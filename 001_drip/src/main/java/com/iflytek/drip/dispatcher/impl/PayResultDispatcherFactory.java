/*
 * Chooses the result dispatcher that matches a channel name.
 */
package com.iflytek.drip.dispatcher.impl;

import com.iflytek.drip.dispatcher.abs.IPayResultDispatcher;

public class PayResultDispatcherFactory {
    /**
     * Matches only the exact lowercase names alipay, wxpay, qpay and unionpay, and builds a new
     * dispatcher on each call. Any other name, or null, returns null, so callers must check the
     * result.
     */
    public static IPayResultDispatcher createDispatcher(String channel) {
        IPayResultDispatcher dispatcher = null;
        if ("alipay".equals(channel)) {
            dispatcher = new AliPayResultDispatcher();
        } else if ("wxpay".equals(channel)) {
            dispatcher = new WXPayResultDispatcher();
        } else if ("qpay".equals(channel)) {
            dispatcher = new QQPayResultDispatcher();
        } else if ("unionpay".equals(channel)) {
            dispatcher = new UNPayResultDispatcher();
        }
        return dispatcher;
    }
}
