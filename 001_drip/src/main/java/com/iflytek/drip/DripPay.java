/*
 * Validates a charge, picks a payment implementation for its channel and launches it, then routes
 * the result back to the caller's listener when it arrives later. initialize stores a one-time
 * configuration and the application context. createPayment checks the charge and the channel's
 * prerequisites, asks PayFactory for an IPay, initializes it and records a Payment under the
 * session string that the IPay reports. The result activities later call dispatchSuccess,
 * dispatchCancel or dispatchError with that same string, which removes the record and invokes the
 * matching listener method. paymentMap is the only link between launching a payment and receiving
 * its result.
 */
package com.iflytek.drip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.drip.apiholder.QQAPI;
import com.iflytek.drip.apiholder.WXAPI;
import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.entities.Payment;
import com.iflytek.drip.exception.DripPayException;
import com.iflytek.drip.listener.IPayListener;
import com.iflytek.drip.pay.abs.IPay;
import com.iflytek.drip.pay.impl.PayFactory;
import com.iflytek.drip.utils.Logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DripPay {

    public static final String TAG = "DripPay";

    /**
     * Set once by initialize and never cleared, so it also serves as the "already initialized"
     * flag.
     */
    private static DripPayConfig config;

    private static Context appContext;

    /**
     * Pending payments keyed by pay session; an entry lives from launch until its first dispatch.
     * ConcurrentHashMap rejects null keys, so session strings must be non-null for both put and
     * lookup.
     */
    private static Map<String, Payment> paymentMap = new ConcurrentHashMap<>();

    private DripPay() {
    }

    /**
     * Throws DripPayException for a null activity, a null or invalid charge, missing channel
     * settings, a device that cannot pay on the channel, or a channel PayFactory does not know;
     * otherwise the listener hears back later through one of the dispatch methods.
     */
    public static void createPayment(Activity activity, Charge charge, IPayListener payListener) throws DripPayException {
        Logging.d(TAG, "createPayment() activity = " + activity + ", charge = " + charge + ", payListener = " + payListener);
        if (activity == null) {
            Logging.d(TAG, "createPayment() activity can't be null");
            throw new DripPayException("activity can't be null");
        }
        if (charge == null) {
            Logging.d(TAG, "createPayment() charge can't be null");
            throw new DripPayException("charge can't be null");
        }
        if (!charge.checkParams()) {
            Logging.d(TAG, "createPayment() charge is invalid");
            throw new DripPayException("charge is invalid");
        }

        // Calling before initialize is allowed: a default config is built instead, but all its ids
        // are unset, so "qpay" and "wxpay" charges then fail the empty-id checks below and only
        // other channels can proceed.
        DripPayConfig tempConfig = config;

        if (tempConfig == null) {
            tempConfig = new DripPayConfig.Builder().build();
        }

        String channel = charge.getChannel();

        // Only these two channels have prerequisites checked here; any other channel string goes
        // straight to PayFactory, and an unknown one shows up there as a null result.
        if ("qpay".equals(channel)) {
            if (TextUtils.isEmpty(tempConfig.getQqAppId())) {
                Logging.d(TAG, "createPayment() qqAppId is not set to DripPay");
                throw new DripPayException("createPayment() qqAppId is not set to DripPay");
            }
            if (TextUtils.isEmpty(tempConfig.getQqBargainerId())) {
                Logging.d(TAG, "createPayment() qqBargainerId is not set to DripPay");
                throw new DripPayException("createPayment() qqBargainerId is not set to DripPay");
            }
            if (TextUtils.isEmpty(tempConfig.getQqCallbackScheme())) {
                Logging.d(TAG, "createPayment() qqCallbackScheme is not set to DripPay");
                throw new DripPayException("createPayment() qqCallbackScheme is not set to DripPay");
            }
            // isSupportQQPay reads the static config, not tempConfig, but it is reached only after
            // tempConfig's qqAppId has passed. That cannot happen with a default config, so its
            // IllegalStateException does not surface here.
            if (!DripPay.isSupportQQPay(activity)) {
                Logging.d(TAG, "createPayment() device has no qq pay ability, please upgrade or install qq");
                throw new DripPayException("device has no qq pay ability, please upgrade or install qq");
            }
        } else if ("wxpay".equals(channel)) {
            if (TextUtils.isEmpty(tempConfig.getWxAppId())) {
                Logging.d(TAG, "createPayment() wxAppId is not set to DripPay");
                throw new DripPayException("createPayment() wxAppId is not set to DripPay");
            }
            if (TextUtils.isEmpty(tempConfig.getWxPartnerId())) {
                Logging.d(TAG, "createPayment() wxPartnerId is not set to DripPay");
                throw new DripPayException("createPayment() wxPartnerId is not set to DripPay");
            }
            if (!DripPay.isSupportWXPay(activity)) {
                Logging.d(TAG, "createPayment() device has no wechat pay ability, please upgrade or install wechat");
                throw new DripPayException("device has no wechat pay ability, please upgrade or install wechat");
            }
        }

        IPay pay = PayFactory.createPay(charge);

        if (pay == null) {
            Logging.d(TAG, "createPayment() pay channel '" + charge.getChannel() + "' is not supported, you may need to upgrade DripPay SDK");
            throw new DripPayException("pay channel '" + charge.getChannel() + "' is not supported, you may need to upgrade DripPay SDK");
        }

        Logging.d(TAG, "createPayment() pay is created, pay = " + pay);

        // init must run before getPaySession, since the session string is read from the
        // initialized pay.
        pay.init(activity, charge);

        String paySession = pay.getPaySession();

        Logging.d(TAG, "createPayment() pay is initialized, paySession = " + paySession);

        // A payment that reports a session already pending is not launched, and its listener is
        // never called; the first payment keeps the entry.
        if (paymentMap.get(paySession) == null) {
            Payment payment = new Payment();
            payment.setCharge(charge);
            payment.setPayListener(payListener);
            payment.getPayListener();

            // The entry is stored before pay() so that a result dispatched quickly, even during
            // pay() itself, still finds it.
            paymentMap.put(paySession, payment);

            pay.pay();

            Logging.d(TAG, "createPayment() launch pay");
        } else {
            Logging.d(TAG, "createPayment() pay with same paySession is running, ignore this pay");
        }
    }

    /**
     * Succeeds only once per process: a second call throws even with the same config. Context and
     * config must be non-null, and the debug flag is applied to Logging before anything is stored.
     */
    public static void initialize(final Context context, DripPayConfig config) throws DripPayException {
        if (DripPay.config != null) {
            Logging.d(TAG, "initialize() DripPay has initialized");
            throw new DripPayException("DripPay has initialized");
        }
        if (context == null) {
            Logging.d(TAG, "initialize() context can't be null");
            throw new DripPayException("context can't be null");
        }
        if (config == null) {
            Logging.d(TAG, "initialize() config can't be null");
            throw new DripPayException("config can't be null");
        }

        Logging.setDebugMode(config.isDebugMode());

        DripPay.config = config;
        // The application context is kept instead of the one passed in, so this static field does
        // not retain an activity.
        DripPay.appContext = context.getApplicationContext();
    }

    /**
     * The entry is removed before the listener runs, so a repeated or late result for the same
     * session is only logged as "payment not exist"; dispatchCancel and dispatchError behave the
     * same way. A null paySession makes ConcurrentHashMap.get throw NullPointerException.
     */
    public static void dispatchSuccess(String paySession) {
        Logging.d(TAG, "dispatchSuccess() paySession = " + paySession);
        Payment payment = paymentMap.get(paySession);
        if (payment != null) {
            paymentMap.remove(paySession);
            IPayListener listener = payment.getPayListener();
            if (listener != null) {
                listener.onSuccess(payment.getCharge());
                Logging.d(TAG, "dispatchSuccess() dispatched");
            } else {
                Logging.d(TAG, "dispatchSuccess() listener is null, ignore");
            }
        } else {
            Logging.d(TAG, "dispatchSuccess() payment not exist");
        }
    }

    public static void dispatchCancel(String paySession) {
        Logging.d(TAG, "dispatchCancel() paySession = " + paySession);
        Payment payment = paymentMap.get(paySession);
        if (payment != null) {
            paymentMap.remove(paySession);
            IPayListener listener = payment.getPayListener();
            if (listener != null) {
                listener.onCancel(payment.getCharge());
                Logging.d(TAG, "dispatchCancel() dispatched");
            } else {
                Logging.d(TAG, "dispatchCancel() listener is null, ignore");
            }
        } else {
            Logging.d(TAG, "dispatchCancel() payment not exist");
        }
    }

    /**
     * errMsg reaches onError unchanged, together with the charge stored at launch.
     */
    public static void dispatchError(String paySession, String errMsg) {
        Logging.d(TAG, "dispatchError() paySession = " + paySession + ", errMsg = " + errMsg);
        Payment payment = paymentMap.get(paySession);
        if (payment != null) {
            paymentMap.remove(paySession);
            IPayListener listener = payment.getPayListener();
            if (listener != null) {
                listener.onError(payment.getCharge(), errMsg);
                Logging.d(TAG, "dispatchError() dispatched");
            } else {
                Logging.d(TAG, "dispatchError() listener is null, ignore");
            }
        } else {
            Logging.d(TAG, "dispatchError() payment not exist");
        }
    }

    /**
     * Unlike createPayment, this requires initialize to have run with a qqAppId and throws
     * IllegalStateException otherwise; a null context gives IllegalArgumentException. Both checks
     * must pass: QQ is installed and its API reports support for "pay".
     */
    public static boolean isSupportQQPay(Context context) {
        if (context == null) {
            Logging.d(TAG, "isSupportQQPay() context can't be null");
            throw new IllegalArgumentException("context can't be null");
        }
        if (config == null || TextUtils.isEmpty(config.getQqAppId())) {
            Logging.d(TAG, "isSupportQQPay() qqAppId is not set to DripPay");
            throw new IllegalStateException("qqAppId is not set to DripPay");
        }
        context = context.getApplicationContext();
        return QQAPI.getApi(context).isMobileQQInstalled() && QQAPI.getApi(context).isMobileQQSupportApi("pay");
    }

    /**
     * Needs no configuration, only a non-null context; returns true only when WeChat is installed
     * and reports a supported API level at or above the threshold.
     */
    public static boolean isSupportWXPay(Context context) {
        if (context == null) {
            Logging.d(TAG, "isSupportWXPay() context can't be null");
            throw new IllegalArgumentException("context can't be null");
        }
        context = context.getApplicationContext();
        // minimum WeChat SDK API level that supports payment
        return WXAPI.getInstance(context).isWXAppInstalled() && WXAPI.getInstance(context).getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Always returns true without inspecting the device, so even a null context is accepted.
     */
    public static boolean isSupportAlipay(Context context) {
        return true;
    }

    /**
     * Null until initialize succeeds.
     */
    public static DripPayConfig getConfig() {
        return config;
    }

    public static Context getAppContext() {
        return appContext;
    }

}
