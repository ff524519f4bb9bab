// Stand-in for the Facebook Audience Network SDK's internal a.e (passthrough ad action): only the members this project calls.
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.aj;
import com.facebook.ads.internal.util.b;
import com.facebook.ads.internal.util.g;

import java.util.Map;

public class e extends AdAction {
    private static final String TAG = e.class.getSimpleName();
    private final Context context;
    private final String placementId;
    private final Uri uri;
    private final Map<String, String> parameters;

    public e(Context context, String placementId, Uri uri, Map<String, String> parameters) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
        this.parameters = parameters;
    }

    @Override
    public b.a getActionType() {
        return b.a.OPEN_LINK;
    }

    // Passes the click through to the uri's link.
    @Override
    public void open() {
        logAction(context, placementId, parameters);
        try {
            g.a(new aj(), context, Uri.parse(uri.getQueryParameter("link")), placementId);
        } catch (Exception ex) {
            Log.d(TAG, "Failed to open link url: " + uri.toString(), ex);
        }
    }
}
