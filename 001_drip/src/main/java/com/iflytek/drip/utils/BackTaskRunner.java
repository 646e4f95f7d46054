/*
 * Lazily creates one shared HandlerThread on the first getHandler call. Tasks posted to its
 * handler run on that thread one at a time, in posting order, and the thread is never quit.
 */
package com.iflytek.drip.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class BackTaskRunner {
    private static final String TAG = "BackTaskRunner";
    private HandlerThread handlerThread = new HandlerThread(TAG);
    private Handler handler;

    private BackTaskRunner() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static Handler getHandler(){
        return SingletonHolder.sRunner.handler;
    }

    private static class SingletonHolder{
        static BackTaskRunner sRunner = new BackTaskRunner();
    }
}
