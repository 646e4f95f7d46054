package com.iflytek.drip;

import android.os.Looper;

import com.iflytek.drip.entities.Charge;
import com.iflytek.drip.listener.IPayListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Charges, a listener that records what it is told, and waiting on work that the SDK does on its own threads.
 */
class PayTestSupport {

    static Charge charge(String channel, String... keyValues) {
        Map<String, Object> result = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            result.put(keyValues[i], keyValues[i + 1]);
        }
        Charge charge = new Charge();
        charge.setChannel(channel);
        charge.setChannelResult(result);
        return charge;
    }

    static class RecordingListener implements IPayListener {
        final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(Charge charge) {
            results.add("success:" + charge.getChannel());
        }

        @Override
        public void onCancel(Charge charge) {
            results.add("cancel:" + charge.getChannel());
        }

        @Override
        public void onError(Charge charge, String error) {
            results.add("error:" + charge.getChannel());
        }
    }

    /** runs the main looper until the condition holds */
    static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing came in time");
    }
}
