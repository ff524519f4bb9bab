// Stand-in for the Facebook Audience Network SDK's internal a.c (app store ad action): only the members this project calls.
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.internal.util.aj;
import com.facebook.ads.internal.util.b;
import com.facebook.ads.internal.util.g;

import java.util.Map;

public class c extends AdAction {
    private static final String TAG = c.class.getSimpleName();
    private final Context context;
    private final String placementId;
    private final Uri uri;
    private final Map<String, String> parameters;

    public c(Context context, String placementId, Uri uri, Map<String, String> parameters) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
        this.parameters = parameters;
    }

    @Override
    public b.a getActionType() {
        return b.a.OPEN_STORE;
    }

    // The store page: the uri's store_url, else the market page of its store_id.
    private Uri getMarketUri() {
        String storeUrl = uri.getQueryParameter("store_url");
        if (!TextUtils.isEmpty(storeUrl)) {
            return Uri.parse(storeUrl);
        }
        return Uri.parse("market://details?id=" + uri.getQueryParameter("store_id"));
    }

    @Override
    public void open() {
        logAction(context, placementId, parameters);
        try {
            g.a(new aj(), context, getMarketUri(), placementId);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open market url: " + uri.toString(), e);
        }
    }
}
