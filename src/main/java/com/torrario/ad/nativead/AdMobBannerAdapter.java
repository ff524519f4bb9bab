/*
 * Shows an AdMob banner view over the activity's content, sized as a standard or smart banner.
 * createBanner() builds the AdView, wraps it in a full-screen RelativeLayout added with
 * addContentView, and attaches a listener that only logs load results. load() requests an ad for
 * that view, and setLayoutRule() repositions the view afterwards. show() does nothing and returns
 * false, and isReady() always returns true.
 */
package com.torrario.ad.nativead;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrario.ad.AdPlugin;
import com.torrario.ad.adapter.BannerAdapter;
import com.torrario.ad.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAdapter extends BannerAdapter {

    /**
     * One prebuilt request, shared by all instances and reused by every load().
     */
    private static AdRequest defaultRequest = new AdRequest.Builder().build();

    private AdView adView = null;

    boolean smartBanner;

    public AdMobBannerAdapter(Activity activity, boolean visible, boolean smartBanner, String placementId) {
        super(activity, visible, placementId);
        // smartBanner is stored before loadBanner() runs, so anything reached from that call sees
        // the size choice.
        this.smartBanner = smartBanner;
        loadBanner();
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public void createBanner() {
        Logger.info("AdMobBannerAdapter", "init admob banner");
        adView = new AdView(activity);
        // SMART_BANNER lets the SDK size the width to the screen, while BANNER is a fixed size.
        adView.setAdSize(smartBanner ? AdSize.SMART_BANNER : AdSize.BANNER);
        adView.setAdUnitId(this.placementId);

        bannerView = adView;
        bannerView.setFocusable(false);

        // The wrapper fills the whole content area, so rules like ALIGN_PARENT_BOTTOM position the
        // banner relative to the screen rather than to other views.
        RelativeLayout viewGroup = new RelativeLayout(activity);
        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.setLayoutParams(groupParams);
        // default position: bottom, horizontally centered
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Layout params set earlier through setLayoutRule() take priority over the bottom-centered
        // default.
        bannerView.setLayoutParams(this.layoutParams != null ? this.layoutParams : adParams);
        viewGroup.addView(bannerView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView places the wrapper above the existing content instead of replacing it.
        activity.addContentView(viewGroup, params);

        adView.setAdListener(adListener);
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void setLayoutRule(int verb, int anchor) {
        // Does nothing before the banner view exists, so a rule given then is not kept for
        // createBanner().
        if (bannerView != null) {
            this.layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both arguments are added as RelativeLayout rules, so (ALIGN_PARENT_TOP,
            // CENTER_HORIZONTAL) moves the banner to the top center. A fresh params object
            // replaces any earlier rules.
            layoutParams.addRule(verb);
            layoutParams.addRule(anchor);
            bannerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean load() {
        // Needs createBanner() to have run first, because adView is only assigned there. The
        // return value is false whatever the outcome.
        adView.loadAd(defaultRequest);
        return false;
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        return false;
    }


    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Error codes outside the four listed cases leave only the prefix in the logged
            // reason.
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
            Logger.error("AdMobBannerAdapter", "admob banner receive advertise failed, the error code is:" + errorReason);
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            Logger.debug("AdMobBannerAdapter", "admob banner Received ad successfully!");
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };
}
