// Stand-in for the Google Mobile Ads SDK's NativeAd (base of the native ad formats): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Collections;
import java.util.List;

// Texts and images of the served ad are made from its ad unit id.
public abstract class NativeAd {
    protected final String adUnitId;

    protected NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return adUnitId + " headline";
    }

    public CharSequence getBody() {
        return adUnitId + " body";
    }

    public CharSequence getCallToAction() {
        return adUnitId + " call to action";
    }

    // The main image: a solid landscape block (1.91:1, as served images) in amber, apart from the icon.
    public List<Image> getImages() {
        GradientDrawable image = new GradientDrawable();
        image.setColor(0xFFFFA000);
        image.setSize(382, 200);
        return Collections.singletonList(new Image(image));
    }

    protected Image image() {
        return new Image(new ColorDrawable(0xFF000000 | adUnitId.hashCode()));
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
