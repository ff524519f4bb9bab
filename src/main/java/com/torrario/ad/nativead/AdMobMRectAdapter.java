/*
 * Creates an AdMob medium-rectangle AdView and requests its first ad in the constructor. The view
 * is exposed through the public adView field, so the caller adds it to a layout itself. The
 * listener only logs load results, isReady() is always true and show() does nothing.
 */
package com.torrario.ad.nativead;

import android.app.Activity;

import com.torrario.ad.AdPlugin;
import com.torrario.ad.adapter.AdAdapter;
import com.torrario.ad.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobMRectAdapter implements AdAdapter {

    Activity activity;
    String adUnitId;
    public AdView adView = null;
    /**
     * Built once and reused by the constructor's request and by every later load().
     */
    public AdRequest adRequest = new AdRequest.Builder().build();

    public AdMobMRectAdapter(Activity activity, String placementId) {
        this.activity = activity;
        this.adUnitId = placementId;

        adView = new AdView(this.activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(this.adUnitId);
        adView.setAdListener(adListener);
        Logger.info("AdMobMRectAdapter", "mAdBannerMRect created, start load MRect banner");
        // An exception from the first request is logged and swallowed, so construction still
        // completes.
        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {
            Logger.info("AdMobMRectAdapter", "mAdBannerMRect loadad exception");
        }
    }
    /**
     * Releases the AdView; the adView field keeps its reference.
     */
    public void destroyView(){
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean load() {
        // Unlike the constructor's request, this one is not wrapped in a try block. False is
        // returned whatever happens.
        adView.loadAd(adRequest);
        return false;
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        // Display happens by adding adView to a layout. This method always returns false and never
        // calls the listener.
        return false;
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Codes other than the four listed leave only the prefix in the logged reason.
            String errorReason = "error NativeExpressAdView ";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason += "ERROR_CODE_INTERNAL_ERROR";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason += "ERROR_CODE_INVALID_REQUEST";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason += "ERROR_CODE_NETWORK_ERROR";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason += "ERROR_CODE_NO_FILL";
                    break;
            }
            Logger.error("AdMobMRectAdapter", "receive advertise failed, the error code is:" + errorReason);
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            Logger.info("AdMobMRectAdapter", "Received ad successfully!");
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };
}
