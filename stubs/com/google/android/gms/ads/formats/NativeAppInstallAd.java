// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: only the members this project calls.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getIcon() {
        return image();
    }

    public Double getStarRating() {
        return Double.valueOf(adUnitId.length() % 5 + 1);
    }
}
