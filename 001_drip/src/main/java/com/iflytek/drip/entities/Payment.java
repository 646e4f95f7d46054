/*
 * Pairs a Charge with an IPayListener as two plain settable fields; nothing here checks either for
 * null.
 */
package com.iflytek.drip.entities;

import com.iflytek.drip.listener.IPayListener;

/**
 * 进行中的一次支付
 */
public class Payment {

    private Charge charge;

    private IPayListener payListener;

    public Charge getCharge() {
        return charge;
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }
}
