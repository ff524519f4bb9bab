// Stand-in for the Facebook Audience Network SDK's internal util.g (debug message, link opener): only the members this project calls.
package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class g {
    private static final String TAG = "FBAdsUtil";

    public static void a(Context context, String message) {
        Log.d(TAG, message);
    }

    // Opens the uri in the app that views it (browser, store).
    public static void a(aj aj, Context context, Uri uri, String placementId) {
        Log.d(TAG, "Opening " + uri + " for placement " + placementId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
