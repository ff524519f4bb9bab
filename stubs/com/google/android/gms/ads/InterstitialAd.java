// Stand-in for the Google Mobile Ads SDK's InterstitialAd: only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        listener.onAdLoaded();
    }

    /**
     * Runs even with no ad loaded; the SDK shows only loaded ads.
     */
    public void show() {
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
