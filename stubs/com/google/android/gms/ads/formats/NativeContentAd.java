// Stand-in for the Google Mobile Ads SDK's NativeContentAd: only the members this project calls.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public CharSequence getAdvertiser() {
        return adUnitId + " advertiser";
    }

    public Image getLogo() {
        return image();
    }
}
