/*
 * Maps a charge's channel string to its IPay implementation, matching the string exactly and
 * case-sensitively. A null charge, or any other channel, yields null, so callers must check the
 * result before calling init.
 */
package com.iflytek.drip.pay.impl;

import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.pay.abs.IPay;

public class PayFactory {
    public static IPay createPay(Charge chargeEntity) {
        if (chargeEntity == null) return null;
        IPay pay = null;
        String channel = chargeEntity.getChannel();
        if ("alipay".equals(channel)){
            pay = new AliPay();
        } else if ("wxpay".equals(channel)){
            pay = new WXPay();
        } else if ("qpay".equals(channel)){
            pay = new QQPay();
        } else if ("unionpay".equals(channel)) {
            pay = new UNPay();
        }
        return pay;
    }
}
