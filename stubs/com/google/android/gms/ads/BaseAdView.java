// Stand-in for the Google Mobile Ads SDK's BaseAdView (common part of AdView and NativeExpressAdView): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // A missing ad unit id fails through the listener here; the SDK throws
        // IllegalStateException.
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        // The served ad: a solid block of its size in a light colour made from the ad unit id
        // (a smart banner: the full width, 50 dp high).
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setBackgroundColor(0xFF808080 | adUnitId.hashCode());
        setMinimumWidth(adSize.width < 0 ? metrics.widthPixels : Math.round(adSize.width * metrics.density));
        setMinimumHeight(Math.round((adSize.height < 0 ? 50 : adSize.height) * metrics.density));
        listener.onAdLoaded();
    }

    public void destroy() {
        removeAllViews();
    }
}
