// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd: only the members this project calls.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    // Set by tests: the player closes each video before it completes.
    public static boolean closedEarly;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    // Plays the loaded video once: impression, completed (unless closed early), then closed.
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // These callbacks run within show here, not during and after playback.
        listener.onLoggingImpression(this);
        if (!closedEarly) {
            listener.onRewardedVideoCompleted();
        }
        listener.onRewardedVideoClosed();
        return true;
    }
}
