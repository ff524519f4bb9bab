// Stand-in for the Facebook Audience Network SDK's NativeAd: only the members this project calls.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    // An ad image; the stand-in's are plain solid shapes.
    public static class Image {
        final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    private final String placementId;
    private AdListener listener;
    private final List<View> clickableViews = new ArrayList<View>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(this, new AdError(1001, "No fill: empty placement id"));
            return;
        }
        // Reported within loadAd here; the real SDK calls back only after its request returns.
        listener.onAdLoaded(this);
    }

    // The stand-in's ad carries its placement id as title, a call to action and no other text.
    public String getAdTitle() {
        return placementId;
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    // A light colour made from the placement id, so it shows on the dark exit dialog.
    public Image getAdIcon() {
        return new Image(new ColorDrawable(0xFF808080 | placementId.hashCode()));
    }

    // Shows the image in the view; a missing image leaves the view empty.
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(image == null ? null : image.drawable);
    }

    // Clicks on the given views are reported to the listener; the impression is logged once registered.
    // The ad tracks one view at a time: the views registered before are let go.
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        destroy();
        for (View view : clickableViews) {
            this.clickableViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
        listener.onLoggingImpression(this);
    }

    @Override
    public void destroy() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
    }
}
