// Stand-in for the Unity Ads SDK's UnityAds: only the members this project calls.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState {
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    // The placement shown when none is named.
    private static final String DEFAULT_PLACEMENT = "video";

    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        ready = gameId != null && !gameId.isEmpty();
        if (ready) {
            listener.onUnityAdsReady(DEFAULT_PLACEMENT);
        } else {
            listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
        }
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!ready) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + DEFAULT_PLACEMENT + " is not ready");
            return;
        }
        listener.onUnityAdsStart(DEFAULT_PLACEMENT);
        // Every show finishes COMPLETED here, while the SDK gives SKIPPED when the viewer skips
        // the ad.
        listener.onUnityAdsFinish(DEFAULT_PLACEMENT, FinishState.COMPLETED);
    }
}
