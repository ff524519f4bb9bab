// Stand-in for the Facebook Audience Network SDK's MediaView: only the members this project calls.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    // Used when the view is inflated from a layout.
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the ad's cover image: the stand-in's is a solid landscape block (1.91:1) in amber, apart from the icon.
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        GradientDrawable cover = new GradientDrawable();
        cover.setColor(0xFFFFA000);
        cover.setSize(382, 200);
        setBackground(cover);
    }
}
