/*
 * Manages one AdMob interstitial through a three-state cycle kept in state. load() moves IDLE to
 * LOADING, onAdLoaded moves it to LOADED, and show() sets it back to IDLE before displaying.
 * Closing the ad reports to the stored show listener and immediately starts the next load. A
 * failed load returns to IDLE, so a later load() can retry.
 */
package com.torrario.ad.nativead;

import android.app.Activity;

import com.torrario.ad.AdConfig;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.adapter.AdAdapter;
import com.torrario.ad.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAdapter implements AdAdapter {

    Activity activity;
    String adUnitId;
    InterstitialAd interstitialAd = null;
    AdRequest.Builder requestBuilder = new AdRequest.Builder();
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;

    private int state = IDLE;

    private AdPlugin.adShowListener showListener;

    public AdMobInterstitialAdapter(Activity activity, String placementId) {
        this.activity = activity;
        this.adUnitId = placementId;
        if (AdConfig.admobTest) {
            // In test mode the configured test device is added once to the builder, so every
            // request built from it carries that device.
            requestBuilder.addTestDevice(AdConfig.admobTestDeviceId);
        }
        interstitialAd = new InterstitialAd(this.activity);
        interstitialAd.setAdUnitId(this.adUnitId);
        interstitialAd.setAdListener(adListener);
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isReady() {
        return state == LOADED;
    }

    @Override
    public boolean load() {
        // Only an IDLE adapter starts a request, so calls during LOADING or after LOADED are
        // ignored rather than stacking requests.
        if (state == IDLE) {
            state = LOADING;
            interstitialAd.loadAd(requestBuilder.build());
        }
        return false;
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        Logger.debug("AdMobInterstitialAdapter", "show insterstial ");
        if (state == LOADED) {
            // State goes back to IDLE before showing, so isReady() is false while the ad is on
            // screen.
            state = IDLE;
            showListener = listener;
            interstitialAd.show();
        }else{
            // Without a loaded ad the caller hears 0 at once instead of waiting for a close event.
            if(listener != null)listener.onShowFinish(0);
        }
        return false;
    }


    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            Logger.debug("AdMobInterstitialAdapter", "admob interstitial advertise closed!");
            if (showListener != null) {
                // Any close reports 1; this adapter has no skipped or failed code for an ad that
                // was shown.
                showListener.onShowFinish(1);
            }
            // state goes straight to LOADING because the request is issued here directly rather
            // than through load().
            state = LOADING;
            interstitialAd.loadAd(requestBuilder.build());
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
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
            Logger.error("AdMobInterstitialAdapter", "Failed to receive admob [interstitial] advertise , the error code is:" + errorReason);
            state = IDLE;
            super.onAdFailedToLoad(errorCode);
        }


        @Override
        public void onAdLoaded() {
            Logger.debug("AdMobInterstitialAdapter", "Received admob interstitial ad successfully!");
            state = LOADED;
            super.onAdLoaded();
        }
    };
}
