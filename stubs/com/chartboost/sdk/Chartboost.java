// Stand-in for the Chartboost SDK's Chartboost: only the members this project calls.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    // Reward amount the stand-in hands out for a completed rewarded video.
    private static final int REWARD = 1;

    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;
    private static boolean autoCache;
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> rewardedVideos = new HashSet<String>();
    // Location of the interstitial on screen, null when none is.
    private static String onScreen;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
        interstitials.clear();
        rewardedVideos.clear();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setAutoCacheAds(boolean enabled) {
        autoCache = enabled;
    }

    public static void cacheInterstitial(String location) {
        CBError.CBImpressionError error = loadError(location);
        if (error == null) {
            // A successful cache calls no didCacheInterstitial here, unlike the Chartboost SDK.
            interstitials.add(location);
        } else if (delegate != null) {
            delegate.didFailToLoadInterstitial(location, error);
        }
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    /**
     * The ad is dismissed within this call, so onBackPressed finds nothing afterwards. The
     * Chartboost SDK instead keeps the interstitial on screen until the user closes it.
     */
    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) {
            if (delegate != null) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
            return;
        }
        onScreen = location;
        closeInterstitial();
    }

    public static void cacheRewardedVideo(String location) {
        // A failed load tells the delegate nothing here, while the SDK calls
        // didFailToLoadRewardedVideo.
        if (loadError(location) == null) {
            rewardedVideos.add(location);
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) {
            return;
        }
        if (delegate != null) {
            delegate.didCompleteRewardedVideo(location, REWARD);
        }
        if (autoCache) {
            cacheRewardedVideo(location);
        }
    }

    // Closes the interstitial on screen; returns whether there was one.
    public static boolean onBackPressed() {
        if (onScreen == null) {
            return false;
        }
        closeInterstitial();
        return true;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    private static CBError.CBImpressionError loadError(String location) {
        if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
            return CBError.CBImpressionError.SESSION_NOT_STARTED;
        }
        if (location == null || location.isEmpty()) {
            return CBError.CBImpressionError.NO_AD_FOUND;
        }
        return null;
    }

    private static void closeInterstitial() {
        String location = onScreen;
        onScreen = null;
        if (delegate != null) {
            delegate.didDismissInterstitial(location);
        }
        if (autoCache) {
            cacheInterstitial(location);
        }
    }
}
