// Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener: only the members this project calls.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
