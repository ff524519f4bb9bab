// Stand-in for the Facebook Audience Network SDK's AdView: only the members this project calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(this, new AdError(1001, "No fill: empty placement id"));
            return;
        }
        // The served banner: a solid block across the screen in a light colour made from the placement id.
        setBackgroundColor(0xFF808080 | placementId.hashCode());
        setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        // Called within loadAd here; the real SDK calls back later.
        listener.onAdLoaded(this);
        listener.onLoggingImpression(this);
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
