/*
 * Wraps one Facebook RewardedVideoAd for a placement and starts loading it in the constructor. A
 * finished video reports 1 and a close without completion reports 2 to the adapter's listener, and
 * both then load a replacement. A loading flag keeps requests from overlapping.
 */
package com.torrario.ad.adapter;

import android.app.Activity;

import com.torrario.ad.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

class FbRewardedVideoSlot {
    private static String TAG ="FbRewardedVideo";
    public FbRewardedVideoSlot(FbRewardedVideoAdapter adapter, Activity activity, String placementId, int index) {
        this.adapter = adapter;
        this.activity = activity;
        this.placementId = placementId;
        this.index = index;
        loadAd();
    }

    private RewardedVideoAd rewardedVideoAd;
    private FbRewardedVideoAdapter adapter;
    private Activity activity;
    private String placementId;
    private int index;
    private boolean loading = false;
    public void loadAd() {
        // loading stays true after a successful load and is cleared only on error, completion or
        // the handled close.
        if(loading) return;
        if (placementId == null || placementId.isEmpty()) {
            Logger.debug(TAG, "facebook vedio error uid is null! index:" + index);
            return ;
        }
        // An ad that is already loaded is kept instead of being replaced.
        if (isAdLoaded()) {
            return;
        }

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        Logger.debug(TAG, "facebook vedio  loading. uid:" + placementId + " index:" + index);
        rewardedVideoAd = new RewardedVideoAd(activity, placementId);
        // Captures the ad this listener was made for. After completion, loadAd swaps in a new ad
        // B, so when the old ad A then closes, thisAd (A) differs from the field (B). The close is
        // then ignored, with no second report and no second reload.
        final RewardedVideoAd thisAd = rewardedVideoAd;
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                if (ad == rewardedVideoAd) {
                    Logger.error(TAG,"facebook Rewarded video ad failed to load: index:" +index+ " "+ error.getErrorMessage());
                }
                loading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad == rewardedVideoAd) {
                    Logger.debug(TAG, "Ad loaded. Click show to present! index:"+index);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(TAG,"Rewarded Video Clicked index:"+index);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.debug(TAG,"Rewarded Video View Complete index:"+index);
                if (adapter.listener != null) adapter.listener.onShowFinish(1);
                // Cleared first so the loadAd below is not dropped by the guard.
                loading = false;
                loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(TAG, "Rewarded Video Impression index:"+index);
            }

            @Override
            public void onRewardedVideoClosed() {
                Logger.debug(TAG,"Rewarded Video Closed index:"+index);
                // closed before it completed (completing reloads it): skipped
                if (thisAd == rewardedVideoAd) {
                    // Only a close whose ad is still current reaches here, meaning completion
                    // never fired and never replaced it.
                    if (adapter.listener != null) adapter.listener.onShowFinish(2);
                    loading = false;
                    loadAd();
                }
            }
        });
        // Set just before the request so repeated calls wait for this one to end.
        loading = true;
        rewardedVideoAd.loadAd();
    }

    public boolean isAdLoaded() {
        // Null-safe: false before any ad has been created.
        return rewardedVideoAd != null ? rewardedVideoAd.isAdLoaded() : false;
    }

    public boolean show() {
        boolean isReady = false;
        // Returns false without showing when nothing is loaded, so the adapter can move to the
        // next slot.
        if (isAdLoaded()) {
            rewardedVideoAd.show();
            isReady = true;
        } else {
            isReady = false;
        }
        return isReady;
    }

}
