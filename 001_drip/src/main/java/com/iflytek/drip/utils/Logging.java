/*
 * Debug logging that is off by default and writes to Android's log only after setDebugMode(true).
 */
package com.iflytek.drip.utils;

import android.util.Log;

public class Logging {

    private static boolean debugMode = false;

    public static void setDebugMode(boolean debugMode) {
        Logging.debugMode = debugMode;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
