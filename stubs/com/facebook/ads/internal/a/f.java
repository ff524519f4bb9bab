// Stand-in for the Facebook Audience Network SDK's internal a.f (ad action for other hosts): only the members this project calls.
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.aj;
import com.facebook.ads.internal.util.b;
import com.facebook.ads.internal.util.g;

import java.util.HashMap;

public class f extends AdAction {
    private static final String TAG = f.class.getSimpleName();
    private final Context context;
    private final String placementId;
    private final Uri uri;

    public f(Context context, String placementId, Uri uri) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
    }

    @Override
    public b.a getActionType() {
        return b.a.OPEN_LINK;
    }

    // Opens the uri itself.
    @Override
    public void open() {
        logAction(context, placementId, new HashMap<String, String>());
        try {
            g.a(new aj(), context, uri, placementId);
        } catch (Exception ex) {
            Log.d(TAG, "Failed to open url: " + uri.toString(), ex);
        }
    }
}
