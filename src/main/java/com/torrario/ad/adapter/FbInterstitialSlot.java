/*
 * Wraps one Facebook InterstitialAd for a single placement, with a loading flag so requests never
 * overlap. When the ad is dismissed it calls the adapter's listener with 1 and immediately loads a
 * fresh ad, keeping the slot filled.
 */
package com.torrario.ad.adapter;

import android.app.Activity;

import com.torrario.ad.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

class FbInterstitialSlot {
    private static String TAG ="FbIntersitial";
    private InterstitialAd interstitialAd;
    private FbInterstitialAdapter adapter;
    private Activity activity;
    public FbInterstitialSlot(FbInterstitialAdapter adapter, Activity activity, String placementId, int index) {
        this.adapter = adapter;
        this.activity = activity;
        this.placementId = placementId;
        this.index = index;
    }

    private  String placementId;
    private int index = 0;
    private boolean loading = false;

    public void loadAd() {
        // loading is cleared only on error or dismissal. It stays true after a successful load, so
        // further loadAd calls return early until the loaded ad has been shown and dismissed.
        if(loading) return;

        if (placementId == null || placementId.isEmpty()) {
            Logger.debug(TAG, "facebook inter error uid is null! index:" + index);
            return ;
        }
        Logger.debug(TAG," initAd "+ placementId);
        // The previous ad is destroyed before a new one replaces it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(activity, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Logger.debug(TAG, "onInterstitial Dismissed index:" + index);
                // Load a new interstitial.
                if (adapter.listener != null) adapter.listener.onShowFinish(1);
                // The flag must be cleared first, or the loadAd below would return at once.
                loading = false;
                loadAd();
            }

            @Override
            public void onAdClicked(Ad ad) {

                Logger.debug(TAG,"onAdClicked index:" + index);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Logger.error(TAG, "facebook inter ad failed to load index:" + index + "  " + error.getErrorCode() + error.getErrorMessage());
                // Clearing the flag on error lets the adapter's next load() retry this placement.
                loading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.info(TAG, "Ad loaded. Click show to present! index:" + index);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        loading = true;
        interstitialAd.loadAd();

    }

    public boolean isAdLoaded() {
        // Null-safe: false before the first load and after destroy.
        return interstitialAd != null ? interstitialAd.isAdLoaded() : false;
    }


    public boolean show() {
        Logger.info(TAG,"show insterstial "+" index:"+index);
        boolean isReady = false;
        // Returns false without showing anything when no ad is loaded, letting the adapter try
        // another slot.
        if (isAdLoaded()) {
            interstitialAd.show();
            isReady = true;
        } else {
            isReady = false;
        }
        return isReady;
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
