/*
 * Facebook Audience Network banner whose constructor builds and loads it at once, visible.
 * createBanner makes a 50dp-high AdView and wraps it in a full-screen RelativeLayout laid over the
 * activity's content. The banner sits bottom-centred unless layoutParams were kept from an earlier
 * setLayoutRule. The listener only logs load, error and click events.
 */
package com.torrario.ad.adapter;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.torrario.ad.AdConfig;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FbBannerAdapter extends BannerAdapter {
    private static String tag = "FbBannerAdapter";

    public FbBannerAdapter(Activity activity, String placementId) {
        super(activity, true, placementId);
        loadBanner();
    }

    @Override
    public String getName() {
        return "fb";
    }

    private AdView adView;
    @Override
    public void createBanner() {
        String id = placementId;
        // In Facebook test mode a fixed test placement replaces the configured id.
        if (AdConfig.fbTest) {
            id = "YOUR_FB_BANNER_PLACEMENT_ID";
        }
        bannerView = adView = new AdView(activity, id, AdSize.BANNER_HEIGHT_50);
        Logger.debug(tag, "id:" + id);
        RelativeLayout adPanel = new RelativeLayout(activity);
        adPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // layoutParams is set only by setLayoutRule on an existing view. So on the first build
        // from the constructor the default bottom-centred rules are used.
        if (layoutParams != null) {
            rllp = layoutParams;
        }
        bannerView.setLayoutParams(rllp);
        adPanel.addView(bannerView);
        // The panel matches the parent on both axes, so the banner is positioned inside it by its
        // own rules and not by the activity layout.
        activity.addContentView(adPanel,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adView.setAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.info(tag, "load error:" + adError.getErrorCode() + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.info(tag, "load success:");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.info(tag, "ad click");
            }
        });
    }

    @Override
    public void setLayoutRule(int verb, int anchor) {
        if (bannerView != null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(verb);
            layoutParams.addRule(anchor);
            bannerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isReady() {
        // Reports ready without checking whether the AdView has loaded.
        return true;
    }

    @Override
    public boolean load() {
        Logger.info(tag, "began load :");
        adView.loadAd();
        // Only starts the request. The false return does not reflect whether the load succeeds,
        // which is seen only in the listener.
        return false;
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        // Banners are not shown through this call. Their visibility is driven by showBanner and
        // hideBanner.
        return false;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
