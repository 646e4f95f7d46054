package com.iflytek.drip;

import android.app.Activity;
import android.app.Application;

import com.iflytek.drip.exception.DripPayException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DripPayInitializeTest {

    @Test
    public void channelsWithoutConfigAreRefusedAndInitializeIsGuarded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        PayTestSupport.RecordingListener listener = new PayTestSupport.RecordingListener();
        refused(() -> DripPay.createPayment(activity, PayTestSupport.charge("wxpay", "prepay_id", "p1"), listener),
                "createPayment() wxAppId is not set to DripPay");
        refused(() -> DripPay.createPayment(activity, PayTestSupport.charge("qpay", "prepay_id", "p1"), listener),
                "createPayment() qqAppId is not set to DripPay");

        DripPayConfig config = new DripPayConfig.Builder().build();
        refused(() -> DripPay.initialize(null, config), "context can't be null");
        refused(() -> DripPay.initialize(app, null), "config can't be null");
        DripPay.initialize(activity, config);
        assertSame(config, DripPay.getConfig());
        assertSame(app, DripPay.getAppContext());
        refused(() -> DripPay.initialize(app, config), "DripPay has initialized");
    }

    interface Call {
        void run() throws DripPayException;
    }

    static void refused(Call call, String message) {
        try {
            call.run();
            fail("not refused: " + message);
        } catch (DripPayException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
