/*
 * Writes errors with their throwable to Android's error log, tag DataEye.
 */
package com.dataeye.database;

import android.util.Log;

public class Logger {

    private static final String TAG = "DataEye";

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
