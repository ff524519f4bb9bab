// Stand-in for the Facebook Audience Network SDK's internal g.g (ad analytics logger): only the members this project calls.
package com.facebook.ads.internal.g;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class g {
    private static final String TAG = "FBAdsAnalyticsLogger";
    private static g instance;

    public static g a(Context context) {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    // store click
    public void f(String placementId, Map<String, String> parameters) {
        Log.i(TAG, "store click " + placementId + " " + parameters);
    }

    // other click
    public void g(String placementId, Map<String, String> parameters) {
        Log.i(TAG, "click " + placementId + " " + parameters);
    }
}
