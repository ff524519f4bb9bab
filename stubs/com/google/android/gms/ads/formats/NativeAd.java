// Stand-in for the Google Mobile Ads SDK's NativeAd (base of the native ad formats): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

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

    public List<Image> getImages() {
        return Collections.singletonList(image());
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
