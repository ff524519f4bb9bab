/*
 * Turns an ad click URI into an action object chosen by the URI's authority. Before choosing, it
 * copies any JSON object in the "data" query parameter into the caller's parameter map. A second
 * method reports whether a name is a supported action.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdActionFactory {
    private static final String TAG = AdActionFactory.class.getSimpleName();

    public static AdAction create(Context context, String placementId, Uri uri, Map<String, String> parameters) {
        AdAction adAction = null;
        String host = uri.getAuthority();
        String videoUrl = uri.getQueryParameter("video_url");
        // Each JSON key is written into the caller's own map, overwriting existing entries.
        // Malformed JSON is only logged, and an action is still built.
        if (!TextUtils.isEmpty(uri.getQueryParameter("data"))) {
            try {
                JSONObject data = new JSONObject(uri.getQueryParameter("data"));
                Iterator<String> it = data.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    parameters.put(key, data.getString(key));
                }
            } catch (JSONException e) {
                Log.w(TAG, "Unable to parse json data in AdActionFactory.", e);
            }
        }
        // Matching is case-sensitive, so "Store" falls to the default branch. A URI without an
        // authority makes this switch throw NullPointerException.
        switch (host) {
            case "store":
                // store links carrying a video url yield no action
                if (videoUrl == null) {
                    adAction = new c(context, placementId, uri, parameters);
                }
                break;
            case "open_link":
                adAction = new OpenLinkAction(context, placementId, uri, parameters);
                break;
            case "passthrough":
                adAction = new e(context, placementId, uri, parameters);
                break;
            default:
                // Unknown authorities get an action built without the parameter map.
                adAction = new f(context, placementId, uri);
                break;
        }
        // Null only for a store URI that has a video_url.
        return adAction;
    }

    /**
     * Matches ignoring case, and returns false for "passthrough" even though create handles it.
     */
    public static boolean isSupportedAction(String name) {
        return "store".equalsIgnoreCase(name) || "open_link".equalsIgnoreCase(name);
    }
}
