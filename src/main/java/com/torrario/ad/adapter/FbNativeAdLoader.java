/*
 * Loads one Facebook native ad and, once it arrives, inflates two layouts (exit and rect) bound to
 * the same ad, exposed through the public exitView and rectView. Both views are filled from the
 * load callback, so they stay null until the first ad loads and are replaced on each later load.
 * The placement comes from the config's "nativeid" unless test mode supplies a fixed one.
 */
package com.torrario.ad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cosplay.R;
import com.torrario.ad.AdConfig;
import com.torrario.ad.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbNativeAdLoader {

    private static String TAG = "FbNativeAdapter";
    private Activity activity;
    private JSONObject config;
    /**
     * Set only from the load callback, so callers must check for null before using it.
     */
    public View exitView;
    public View rectView;
    public FbNativeAdLoader(Activity activity) {
        this.activity = activity;
    }


    private NativeAd nativeAd;
    public void load(JSONObject config) {
        // config is read only outside test mode, so in test mode a null config does not fail here.
        this.config = config;
        String nativeId = "YOUR_FB_NATIVE_PLACEMENT_ID";
        if (!AdConfig.fbTest) {
            // optString gives "" for a missing key, which the empty check below turns into an
            // early return.
            nativeId = this.config.optString("nativeid");
        }

        Logger.debug(TAG, "id:" + nativeId);
        // Returning here leaves any earlier ad and its views untouched.
        if (nativeId == null || nativeId.isEmpty()) return;
        // The old ad is destroyed, but exitView and rectView keep pointing at views bound to it
        // until the new ad loads.
        if (nativeAd != null) nativeAd.destroy();
        nativeAd = new NativeAd(activity, nativeId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.error(TAG, " fb native Ad error: " + adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.info(TAG," fb native ad loaded!");
                // Reads the field, which holds the ad created in this call unless a later load has
                // replaced it.
                inflateAds(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }


    private void inflateAds(NativeAd ad) {

        // exitView and rectView are assigned before binding. If binding throws, for example on a
        // missing view id, they may hold views that are unbound or partly bound.
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the views are detached and not on screen until the
            // caller adds them.
            exitView = inflater.inflate(R.layout.fb_native_exit, null);
            rectView = inflater.inflate(R.layout.fb_native_rect, null);

            bindAd(exitView, ad);
            bindAd(rectView, ad);
        } catch (Exception e) {
            Logger.error(TAG, "fb native ad load exception:" + e.getMessage());
        }

    }

    /**
     * Expects both layouts to contain every id looked up below. A missing one gives a null and an
     * exception that inflateAds catches.
     */
    private void bindAd(View adView, final NativeAd nativeAd) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        // The icon image is fetched and set by the SDK's static helper, not by this class.
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Download and display the cover image.
        nativeAdMedia.setNativeAd(nativeAd);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // Each bound view gets its own AdChoicesView, since one view cannot sit in two parents.
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the Title and CTA button to listen for clicks, once the view is shown:
        // the ad tracks one view at a time, so the exit and the rect view each take it when shown.
        final List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // v is adView itself, so each attach moves interaction tracking to whichever of
                // the two views was attached last.
                nativeAd.registerViewForInteraction(v, clickableViews);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

}
