/*
 * Wraps the Unity Ads SDK behind AdAdapter. The constructor initializes the SDK with a game id and
 * a listener. show() stores the caller's listener in showListener, so the SDK's finish callback
 * can report the outcome to it. Loading is left to the SDK: load() does nothing and isReady() asks
 * the SDK directly.
 */
package com.torrario.ad.adapter;

import android.app.Activity;

import com.torrario.ad.AdConfig;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.util.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdapter implements AdAdapter {

    private Activity activity;

    private AdPlugin.adShowListener showListener;

    @Override
    public String getName() {
        return "unity";
    }

    public UnityAdapter(Activity activity, String id) {
        this.activity = activity;
        // When AdConfig.unityTest is set, the id passed in is replaced by a fixed value before the
        // empty check.
        if(AdConfig.unityTest){
            id = "YOUR_UNITY_GAME_ID";
        }
        // A null or empty id skips SDK initialization entirely and only logs an error.
        if (id != null && !id.isEmpty()) {
            Logger.debug("UnityAdapter", "id:" + id);
            UnityAds.initialize(activity, id, new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String zoneId) {
                    Logger.debug("UnityAdapter", " ready "+zoneId);
                }

                @Override
                public void onUnityAdsStart(String zoneId) {
                    Logger.debug("UnityAdapter", " start "+zoneId);
                }

                @Override
                public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                    Logger.debug("UnityAdapter", " ads finish ");
                    if (showListener != null) {
                        // Maps the finish state to the plugin's result code: COMPLETED gives 1,
                        // SKIPPED gives 2 and anything else gives 0.
                        showListener.onShowFinish(finishState == UnityAds.FinishState.COMPLETED ? 1 : finishState == UnityAds.FinishState.SKIPPED ? 2 : 0);
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    Logger.info("UnityAdapter", " error "+unityAdsError+"  "+s);
                }
            });
        } else {
            Logger.error("UnityAdapter", "id is empty");
        }
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady();
    }

    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        Logger.debug("UnityAdapter", " show ");
        // The listener is kept for the finish callback, and each show() replaces the previous one.
        // True is returned without checking isReady().
        showListener = listener;
        UnityAds.show(activity);
        return true;
    }
}
