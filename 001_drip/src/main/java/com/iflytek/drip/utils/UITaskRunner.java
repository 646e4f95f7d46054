/*
 * Provides a lazily created, shared Handler on the main looper, so posted tasks run on the UI
 * thread.
 */
package com.iflytek.drip.utils;

import android.os.Handler;
import android.os.Looper;

public class UITaskRunner {
    private Handler mHandler;

    private UITaskRunner() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        return SingletonHolder.sRunner.mHandler;
    }

    private static class SingletonHolder {
        static UITaskRunner sRunner = new UITaskRunner();
    }
}
