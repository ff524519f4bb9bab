// Stand-in for the Google Mobile Ads SDK's NativeContentAd: only the members this project calls.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final CharSequence advertiser;
    private final List<Image> images;
    private final Image logo;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                           CharSequence advertiser, List<Image> images, Image logo) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.images = images;
        this.logo = logo;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public List<Image> getImages() {
        return images;
    }

    public Image getLogo() {
        return logo;
    }
}
