/*
 * Static logging gate that forwards to Android's Log under one shared tag, prefixing the caller's
 * tag where one is given. Debug output depends on debugEnabled, while info and error depend on
 * logEnabled.
 */
package com.torrario.ad.util;

import android.util.Log;

public abstract class Logger {

    /**
     * Both flags start false, so nothing is written until a caller sets them.
     */
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d("====AdPlugin====", tag + ": " + message);
        }
    }

    public static void info(String message) {
        if (logEnabled) {
            Log.i("====AdPlugin====", message);
        }
    }

    public static void info(String tag, String message) {
        if (logEnabled) {
            Log.i("====AdPlugin====", tag + ": " + message);
        }
    }

    public static void error(String tag, String message) {
        if (logEnabled) {
            Log.e("====AdPlugin====", tag + ": " + message);
        }
    }
}
