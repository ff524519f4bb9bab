// Stand-in for the Umeng game analytics SDK's UMGameAgent: only the members this project calls.
package com.umeng.analytics.game;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class UMGameAgent {

    private static final String TAG = "UMGameAgent";

    private static boolean debugMode;
    private static Context appContext;
    private static long resumedAt = -1;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    // Starts a session for the given page; calls before init do nothing.
    public static void onResume(Context context) {
        if (appContext == null) {
            return;
        }
        resumedAt = SystemClock.elapsedRealtime();
        if (debugMode) {
            Log.d(TAG, "session start: " + context.getClass().getName());
        }
    }

    // Ends the session started by onResume; calls before init do nothing.
    public static void onPause(Context context) {
        if (appContext == null || resumedAt < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = -1;
        if (debugMode) {
            Log.d(TAG, "session end: " + context.getClass().getName() + " duration " + duration + "ms");
        }
    }
}
