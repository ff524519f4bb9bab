// Stand-in for the Google Mobile Ads SDK's RewardItem: only the members this project calls (none; it is handed to onRewarded).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
