package com.iflytek.drip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.iflytek.drip.activity.QQPayResultActivity;
import com.iflytek.drip.activity.UNPayEntryBaseActivity;
import com.iflytek.drip.activity.WXPayEntryBaseActivity;
import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.exception.DripPayException;
import com.iflytek.drip.listener.IPayListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.iflytek.drip.DripPayInitializeTest.refused;
import static com.iflytek.drip.PayTestSupport.await;
import static com.iflytek.drip.PayTestSupport.charge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each channel paid through DripPay as an app does, with the payment SDKs' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DripPayTest {

    /** the app's WeChat entry activity */
    public static class WXPayEntryActivity extends WXPayEntryBaseActivity {
    }

    /** the app's UnionPay activity: it keeps the tn of the payment it starts */
    public static class UNPayEntryActivity extends UNPayEntryBaseActivity {
        void pay(Charge charge, IPayListener listener) throws DripPayException {
            tnNumber = (String) charge.getChannelResult().get("tn");
            DripPay.createPayment(this, charge, listener);
        }
    }

    private final PayTestSupport.RecordingListener listener = new PayTestSupport.RecordingListener();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        if (DripPay.getConfig() == null) {
            DripPayConfig.Builder builder = new DripPayConfig.Builder();
            builder.setWxAppId("wx-app");
            builder.setWxPartnerId("wx-partner");
            builder.setQqAppId("qq-app");
            builder.setQqBargainerId("qq-bargainer");
            builder.setQqCallbackScheme("qwallet-demo");
            DripPay.initialize(RuntimeEnvironment.getApplication(), builder.build());
        }
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void alipayAnswersOnTheListener() throws Exception {
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        PayTask.setNextResult(paid);
        DripPay.createPayment(activity, charge("alipay", "pay_sign", "sign-paid"), listener);
        assertEquals("success:alipay", await(() -> listener.results.isEmpty() ? null : listener.results.get(0)));

        DripPay.createPayment(activity, charge("alipay", "pay_sign", "sign-unpaid"), listener);
        assertEquals("cancel:alipay", await(() -> listener.results.size() < 2 ? null : listener.results.get(1)));
    }

    @Test
    public void wxpaySendsTheChargeAndTheEntryActivityAnswers() throws Exception {
        Charge charge = charge("wxpay", "prepay_id", "wx-prepay", "nonce_str", "n1", "timestamp", "1700000000", "pay_sign", "s1");
        refused(() -> DripPay.createPayment(activity, charge, listener),
                "device has no wechat pay ability, please upgrade or install wechat");

        install("com.tencent.mm");
        DripPay.createPayment(activity, charge, listener);
        Intent sent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("wx-app", sent.getStringExtra("appId"));
        assertEquals("wx-partner", sent.getStringExtra("partnerId"));
        assertEquals("wx-prepay", sent.getStringExtra("prepayId"));
        assertEquals("n1", sent.getStringExtra("nonceStr"));
        assertEquals("1700000000", sent.getStringExtra("timeStamp"));
        assertEquals("s1", sent.getStringExtra("sign"));
        assertEquals("Sign=WXPay", sent.getStringExtra("packageValue"));

        Intent answer = new Intent().putExtra("errCode", 0).putExtra("prepayId", "wx-prepay");
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        assertEquals(Collections.singletonList("success:wxpay"), listener.results);
    }

    @Test
    public void qpayExecutesThePayApiAndTheResultActivityAnswers() throws Exception {
        Charge charge = charge("qpay", "prepay_id", "qq-token", "nonce_str", "n2", "pay_sign", "s2");
        refused(() -> DripPay.createPayment(activity, charge, listener),
                "device has no qq pay ability, please upgrade or install qq");

        install("com.tencent.mobileqq");
        DripPay.createPayment(activity, charge, listener);
        Intent sent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("qq-token", sent.getStringExtra("tokenId"));
        assertEquals("qq-token", sent.getStringExtra("serialNumber"));
        assertEquals("qq-bargainer", sent.getStringExtra("bargainorId"));
        assertEquals("qwallet-demo", sent.getStringExtra("callbackScheme"));

        // QQ came back with no answer: the payment was not made
        Robolectric.buildActivity(QQPayResultActivity.class, new Intent().putExtra("serialNumber", "qq-token")).create();
        assertEquals(Collections.singletonList("cancel:qpay"), listener.results);
    }

    @Test
    public void unionpayStartsWithTheTnAndAnswersInOnActivityResult() throws Exception {
        UNPayEntryActivity payActivity = Robolectric.buildActivity(UNPayEntryActivity.class).setup().get();
        Charge charge = charge("unionpay", "tn", "tn-1");
        payActivity.pay(charge, listener);
        ShadowActivity.IntentForResult started = await(() -> shadowOf(payActivity).getNextStartedActivityForResult());
        assertEquals("tn-1", started.intent.getStringExtra("tn"));

        // the same pay session while the first is in flight is ignored
        payActivity.pay(charge, listener);
        Thread.sleep(200);
        assertNull(shadowOf(payActivity).getNextStartedActivityForResult());

        shadowOf(payActivity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertEquals(Collections.singletonList("error:unionpay"), listener.results);
    }

    @Test
    public void unionpayAnswerIsTakenOnlyFromItsOwnResultAndOutlivesRecreation() throws Exception {
        ActivityController<UNPayEntryActivity> controller = Robolectric.buildActivity(UNPayEntryActivity.class).setup();
        controller.get().pay(charge("unionpay", "tn", "tn-2"), listener);
        ShadowActivity.IntentForResult started = await(() -> shadowOf(controller.get()).getNextStartedActivityForResult());
        // the answers of another activity that the app started for a result, an address picker say
        Intent picker = new Intent("pick");
        controller.get().startActivityForResult(picker, 1);
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", "home"));
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_CANCELED, new Intent());
        // the activity is recreated (a rotation) while UnionPay is open
        controller.recreate();
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals(Collections.singletonList("success:unionpay"), listener.results);
    }

    @Test
    public void unknownChannelAndInvalidChargeAreRefused() {
        refused(() -> DripPay.createPayment(activity, charge("bitcoin", "tn", "1"), listener),
                "pay channel 'bitcoin' is not supported, you may need to upgrade DripPay SDK");
        refused(() -> DripPay.createPayment(activity, charge(null), listener), "charge is invalid");
        refused(() -> DripPay.createPayment(activity, null, listener), "charge can't be null");
        refused(() -> DripPay.createPayment(null, charge("alipay", "pay_sign", "x"), listener), "activity can't be null");
    }
}
