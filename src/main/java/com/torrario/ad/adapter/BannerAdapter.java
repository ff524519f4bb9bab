/*
 * Base for banner adapters, holding the activity, placement id, starting visibility and optional
 * layout params. Subclasses build the view in createBanner and must assign bannerView. loadBanner
 * creates the view and then loads it only when ads are enabled and a view exists. showBanner and
 * hideBanner only toggle visibility, or create the view if it is missing.
 */
package com.torrario.ad.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.Logger;

public abstract class BannerAdapter implements AdAdapter {

    protected boolean visible;
    protected View bannerView = null;
    protected String placementId;
    protected Activity activity;
    protected RelativeLayout.LayoutParams layoutParams;

    public BannerAdapter(Activity activity, boolean visible, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
        this.visible = visible;
    }

    protected void loadBanner() {
        createBanner();
        if (AdUtils.isAdEnabled() && bannerView != null) {
            Logger.info("BannerAdapter", "mAdBanner created, start load banner");
            load();
            // Visibility is set after the load request, so a banner built with visible false still
            // loads but stays GONE.
            bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public abstract void createBanner();

    public void destroy() {
    }

    /**
     * The params are only built and kept when a view already exists. A call made before
     * createBanner stores nothing.
     */
    public void setLayoutRule(int verb, int anchor) {
        if (bannerView != null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(verb);
            layoutParams.addRule(anchor);
            bannerView.setLayoutParams(layoutParams);
        }
    }

    public void showBanner() {
        if (AdUtils.isAdEnabled()) {
            if (bannerView == null) {
                // Creating here does not call load(), unlike loadBanner, so a banner first made
                // through showBanner is not requested.
                createBanner();
            } else {
                if (bannerView.getVisibility() != View.VISIBLE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void hideBanner() {
        if (bannerView != null && View.GONE != bannerView.getVisibility()) {
            bannerView.setVisibility(View.GONE);
        }
    }
}
