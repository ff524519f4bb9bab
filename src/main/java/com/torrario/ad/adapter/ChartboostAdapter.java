/*
 * Wraps the static Chartboost SDK as an interstitial ad source tied to one Activity. The
 * constructor starts the SDK, requests the "Default" interstitial and rewarded video, and installs
 * a single delegate. The Activity must then forward its lifecycle and back presses through the on*
 * methods. Finish callbacks in that delegate go to whatever listener was last stored in the public
 * listener field, which the rewarded adapter also writes.
 */
package com.torrario.ad.adapter;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.AdManager;
import com.torrario.ad.util.Logger;

public class ChartboostAdapter implements AdAdapter {

    private Activity activity;
    public AdPlugin.adShowListener listener;

    public ChartboostAdapter(Activity activity, String id, String signature) {
        this.activity = activity;
        Logger.info("ChartBoostAdapter", " chartboost init ");
        Chartboost.startWithAppId(this.activity, id, signature);
        Chartboost.onCreate(this.activity);
        Chartboost.cacheInterstitial("Default");
        Chartboost.cacheRewardedVideo("Default");
        Chartboost.setAutoCacheAds(true);
        // The delegate reads the listener field when each callback fires, not when it is created,
        // so it reaches whichever listener was stored last.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                Logger.info("ChartBoostAdapter", "INTERSTITIAL '" + location + "' REQUEST FAILED");

            }

            @Override
            public void didClickInterstitial(String location) {
                Logger.info("ChartBoostAdapter", "DID CLICK INTERSTITIAL '" + location + "'");
            }

            @Override
            public void didDismissInterstitial(String location) {
                Logger.debug("ChartBoostAdapter", "didDismissInterstitial: INTERSTITIAL '" + location + "' DISMISSED");
                // Requesting the same location again after dismissal lets a later isReady check
                // find a new ad.
                Chartboost.cacheInterstitial(location);
                Logger.debug("ChartBoostAdapter", "didDismissInterstitial: recache INTERSTITIAL '" + location);
                // Reports finish with code 1 whenever an interstitial closes, clicked or not; a
                // failed load only logs and never calls the listener.
                if (listener != null) listener.onShowFinish(1);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // Rewarded video is reported only on completion, and the reward amount is not
                // passed on.
                Chartboost.cacheRewardedVideo(location);
                if (listener != null) listener.onShowFinish(1);
            }
        });

    }

    @Override
    public String getName() {
        return "chartboost";
    }

    /**
     * These pass-throughs belong in the matching Activity callbacks and always use the Activity
     * given to the constructor.
     */
    public void onStart() {
        Chartboost.onStart(activity);
    }

    public void onStop() {
        Chartboost.onStop(activity);
    }

    public void onDestroy() {
        Chartboost.onDestroy(activity);
    }

    public void onResume() {
        Chartboost.onResume(activity);
    }

    public void onPause() {
        Chartboost.onPause(activity);
    }

    public boolean onBackPressed() {
        if (Chartboost.onBackPressed())
            // A Chartboost view handled the back press
            return true;
        else
            // Else, perform your usual onBackPressed actions
            return false;
    }



    @Override
    public boolean isReady() {
        // Checks only the "Default" location, the same one load and show use.
        return Chartboost.hasInterstitial("Default");
    }

    @Override
    public boolean load() {
        // Returns true once the request is made; whether an ad actually arrived shows only through
        // isReady.
        Chartboost.cacheInterstitial("Default");
        return true;
    }

    public boolean show(AdPlugin.adShowListener listener) {
        Logger.info("Chartboost", "show insterstial ");
        // Clears the static AdManager.initialized flag each time an interstitial is shown.
        AdManager.initialized = false;
        // Stored before the show call so the dismissal callback can reach this listener.
        this.listener = listener;
        Chartboost.showInterstitial("Default");
        // Always returns false, even though the interstitial was requested.
        return false;
    }
}
