/*
 * Offers Chartboost rewarded video as a separate ad source, reusing an existing ChartboostAdapter
 * for SDK setup and callback delivery.
 */
package com.torrario.ad.adapter;

import com.chartboost.sdk.Chartboost;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.util.Logger;

public class ChartboostRewardedAdapter implements AdAdapter {

    public ChartboostRewardedAdapter(ChartboostAdapter baseAdapter) {
        this.chartboostAdapter = baseAdapter;
        Logger.debug("ChartboostRewardedAdapter", "Chartboost reward vedio init");
    }

    private ChartboostAdapter chartboostAdapter;

    @Override
    public boolean isReady() {
        return Chartboost.hasRewardedVideo("Default");
    }

    @Override
    public boolean load() {
        Chartboost.cacheRewardedVideo("Default");
        return true;
    }

    @Override
    public String getName() {
        return "chartboost";
    }

    public boolean show(AdPlugin.adShowListener listener) {
        Logger.info("Chartboost reward vedio", "show vedio ");
        // Only the base adapter's delegate receives the completion callback, so the listener goes
        // into its field, replacing any pending interstitial listener.
        chartboostAdapter.listener = listener;
        Chartboost.showRewardedVideo("Default");
        // Always returns true, unlike the interstitial show.
        return true;

    }

}
