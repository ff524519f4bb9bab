/*
 * Wraps the AdMob rewarded video ad. The constructor initializes MobileAds with the app id,
 * installs a listener on the RewardedVideoAd instance and starts the first load. show() stores the
 * caller's listener, which hears 1 only from onRewarded. Closing the video triggers the next load,
 * and load failures are just logged. pause() and resume() forward the activity's lifecycle to the
 * ad.
 */
package com.torrario.ad.nativead;

import android.app.Activity;

import com.torrario.ad.AdConfig;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.adapter.AdAdapter;
import com.torrario.ad.util.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardedAdapter implements AdAdapter {

    public static String className = AdMobRewardedAdapter.class.getName();

    private Activity activity;

    private RewardedVideoAd rewardedAd;

    private String appId;
    private String adUnitId;

    /**
     * One builder whose build() result is used for every request; it includes the test device when
     * AdConfig.admobTest is set.
     */
    AdRequest.Builder requestBuilder = new AdRequest.Builder();

    private AdPlugin.adShowListener showListener;

    public AdMobRewardedAdapter(Activity activity, String appId, String placementId) {
        this.activity = activity;
        this.appId = appId;
        this.adUnitId = placementId;

        if (AdConfig.admobTest) {
            requestBuilder.addTestDevice(AdConfig.admobTestDeviceId);
        }

        MobileAds.initialize(this.activity, this.appId);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this.activity);
        // The listener is installed before the load() at the end of the constructor, so callbacks
        // from that first request reach it.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.debug(className, "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.debug(className, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.debug(className, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.debug(className, "onRewardedVideoAdClosed");
                // Closing reloads but does not call showListener, so a video closed before the
                // reward is granted leaves the listener without any call.
                load();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.debug(className, "onRewarded");
                if (null != showListener) {
                    showListener.onShowFinish(1);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.debug(className, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Codes outside the four listed cases leave only the prefix. Nothing here
                // schedules a retry.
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
                Logger.error(className, "onRewardedVideoAdFailedToLoad "+errorReason);
            }
        });

        load();
    }

    @Override
    public String getName() {
        return "admob";
    }

    public void pause(){
        rewardedAd.pause(activity);
    }
    public void resume(){
        rewardedAd.resume(activity);
    }
    @Override
    public boolean isReady() {
        return rewardedAd.isLoaded();
    }

    @Override
    public boolean load() {
        // A request is issued only when no ad is loaded. isLoaded() is read right after, so a
        // request that has just started, and completes asynchronously, gives false.
        if (!rewardedAd.isLoaded()) {
            Logger.error(className, " to loading ");
            rewardedAd.loadAd(adUnitId, requestBuilder.build());
        }
        return rewardedAd.isLoaded();
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        // Without a loaded ad the caller is told 0 at once, and no listener is stored.
        if (rewardedAd.isLoaded()) {
            showListener = listener;
            rewardedAd.show();
            return true;
        }
        if (listener != null) listener.onShowFinish(0);
        return false;
    }


}
