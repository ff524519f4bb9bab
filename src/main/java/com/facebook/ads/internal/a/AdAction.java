/*
 * Base for ad actions: each subclass reports an action type and performs open(), and can call
 * logAction to record the action against a placement before acting.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.internal.g.g;

import java.util.Map;

public abstract  class AdAction {

    public abstract com.facebook.ads.internal.util.b.a getActionType();

    public abstract void open();

    /**
     * Logging needs a non-empty placementId; a null or empty id skips both logger calls, yet the
     * closing "Click logged" call still runs.
     */
    protected void logAction(Context context, String placementId, Map<String, String> parameters) {
        if (!TextUtils.isEmpty(placementId)) {
            g facebookAdsAnalyticsLogger = g.a(context);
            if (this instanceof c) {
                facebookAdsAnalyticsLogger.f(placementId, parameters);
            } else {
                facebookAdsAnalyticsLogger.g(placementId, parameters);
            }
        }
        com.facebook.ads.internal.util.g.a(context, "Click logged");
    }
}
