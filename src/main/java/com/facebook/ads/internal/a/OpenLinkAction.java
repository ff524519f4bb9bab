/*
 * Ad action of type OPEN_LINK that records itself and then opens the destination carried in the
 * "link" query parameter of a stored URI.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.aj;

import java.util.Map;

public class OpenLinkAction extends AdAction {
    private static final String TAG = OpenLinkAction.class.getSimpleName();
    private final Context context;
    private final String placementId;
    private final Map<String, String> parameters;
    /**
     * Wrapping URI whose "link" query parameter holds the real destination, not the destination
     * itself.
     */
    private final Uri uri;

    public OpenLinkAction(Context context, String placementId, Uri intentUri, Map<String, String> parameters) {
        this.context = context;
        this.placementId = placementId;
        this.uri = intentUri;
        this.parameters = parameters;
    }
    @Override
    public com.facebook.ads.internal.util.b.a getActionType() {
        return com.facebook.ads.internal.util.b.a.OPEN_LINK;
    }
    @Override
    public void open() {
        // Logging comes before the try, so the action is recorded even when opening the link
        // fails.
        logAction(this.context, this.placementId, this.parameters);
        try {
            // Any exception from reading the parameter, parsing it or the helper call is caught
            // below.
            com.facebook.ads.internal.util.g.a(new aj(), this.context, Uri.parse(this.uri.getQueryParameter("link")), this.placementId);
        } catch (Exception e) {
            // open() never throws to its caller; a failure leaves only a debug log entry with the
            // full wrapping URI.
            Log.d(TAG, "Failed to open link url: " + this.uri.toString(), e);
        }
    }
}
