/*
 * Loads ads from the Google Mobile Ads SDK and hands them out in two forms. Native express views
 * are cached by requested size, and each new size takes the next unit id from expressIds. One
 * native advanced ad fills either an app-install layout or a content layout. initAdIds sets the
 * unit ids (test ids when AdConfig.admobTest is on, otherwise read from the JSON config) and then
 * starts the advanced load at once. getAdView returns whichever advanced view the loader callbacks
 * have filled so far. All views are built on the held activity.
 */
package com.torrario.ad.nativead;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cosplay.R;
import com.torrario.ad.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.torrario.ad.util.Logger.debug;
import static com.torrario.ad.util.Logger.error;
import static com.torrario.ad.util.Logger.info;

public class AdmobNativeAdapter {

    private static String TAG = "AdmobNativeAdapter";

    private String adUnitId; //native advanced ad unit id

    /**
     * Initial capacity 10 only sizes the backing array; the list grows past it.
     */
    public ArrayList<String> expressIds;

    private NativeAppInstallAdView appInstallAdView;
    private NativeContentAdView contentAdView;

    public Activity activity;
    /**
     * Keys are "width-height" strings from buildKey, in the same pixel values callers pass in.
     */
    public Map<String, NativeExpressAdView> expressAdViews;

    /**
     * Index of the next unused express id. It is never reset, so each id serves exactly one new
     * size.
     */
    public int expressIndex = 0;

    public AdmobNativeAdapter(Activity activity) {
        this.activity = activity;
        this.expressAdViews = new HashMap<>();
        this.expressIds = new ArrayList<>(10);
    }

    public void initAdIds(JSONObject config) {
        if(AdConfig.admobTest) {
            adUnitId = "ca-app-pub-3940256099942544/2247696110";
            // Test ids are added only while the list has 0 or 1 entries, so repeated calls do not
            // keep appending them.
            if(expressIds.size() <= 1) {
                expressIds.add("YOUR_EXPRESS_AD_UNIT_ID_1");
                expressIds.add("YOUR_EXPRESS_AD_UNIT_ID_2");
            }
        }else{
            try {
                // optString returns an empty string for a missing key, and loadNativeAds then
                // skips the load.
                adUnitId = config.optString("advancedid");
                // A missing array yields null and adds nothing. A getString failure is caught
                // below, and ids added before it stay in the list.
                JSONArray ids = config.optJSONArray("expressids");
                if(ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        expressIds.add(ids.getString(i));
                    }
                }
            }catch (Exception e) {
                error(TAG, "init exception:" +e.getMessage());
            }
        }

        // Runs after either branch, and each call starts a fresh advanced load.
        loadNativeAds();
    }

    private String buildKey(int width, int height) {
        return width + "-" + height;
    }

    /**
     * Converts with rounding by adding 0.5 before truncation. Example: 100 px at density 1.5 gives
     * 66.67 + 0.5 = 67.17, so 67. Negative input returns -1.
     */
    private int pxToDp (int px) {
        if (px < 0) {
            return -1;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * The same size always returns the cached view, even one still loading or one that failed. A
     * new size takes the next id and starts loading before the view is returned. Once the ids run
     * out, new sizes get null.
     */
    public View getExpressAdView(int width, int height) {
        View view;
        final String key = buildKey(width, height);
        if (expressAdViews.get(key) != null) {
            view = expressAdViews.get(key);
        }else {
            if(expressIndex < expressIds.size()) {
                NativeExpressAdView adView = new NativeExpressAdView(activity);
                // The view is cached before its load starts, so a size whose load fails is never
                // retried.
                expressAdViews.put(key, adView);
                String id = expressIds.get(expressIndex++);
                error(TAG, " NativeExpressAdView init " + key + "  id:" + id);
                adView.setAdUnitId(id);
                adView.setAdSize(new AdSize(pxToDp(width), pxToDp(height)));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        info(TAG, " NativeExpressAdView loaded " + key);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Error codes not listed below leave the reason with no suffix.
                        String reason = "error NativeExpressAdView";
                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                reason += " ERROR_CODE_INTERNAL_ERROR";

                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                reason += " ERROR_CODE_INVALID_REQUEST";

                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                reason += " ERROR_CODE_NETWORK_ERROR";

                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                reason += " ERROR_CODE_NO_FILL";
                                break;
                        }
                        error(TAG, "NativeExpressAdView load fail " + key + " " + reason);
                    }
                });
                adView.loadAd(new AdRequest.Builder().build());
                view = adView;
            } else {
                view = null;
            }
        }
        return view;
    }

    public View getBannerView(int width, int height) {
        // Banner requests are served by the same size-keyed express views.
        return getExpressAdView(width, height);
    }

    /**
     * Prefers the chosen kind and falls back to the other. Before any advanced ad has arrived,
     * both fields are null and so is the result.
     */
    public View getAdView(boolean preferContent) {
        View view;
        if (preferContent) {
            if (contentAdView != null) {
                view = contentAdView;
            } else {
                view = appInstallAdView;
            }
        } else {
            if (appInstallAdView != null) {
                view = appInstallAdView;
            } else {
                view = contentAdView;
            }
        }
        return view;
    }

    private NativeAppInstallAdView inflateAppInstallView() {
        // The view is inflated with no parent. It is published to appInstallAdView only when an
        // app-install ad actually arrives.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install, null);
        // Locate the view that will hold the headline, and call the
        // NativeAppInstallAdView's setHeadlineView method to register it.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

        // Locate the views that will hold the app image and the body, and
        // register them using setImageView and setBodyView.
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        // Locate the view that will hold the icon, and register that view with
        // setIconView.
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        // Locate the view that will hold the star rating, and register that view
        // using setStarRatingView.
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        return adView;
    }

    private NativeContentAdView inflateContentView() {
        // Like the app-install view, this view is published to contentAdView only when its
        // callback fires.
        NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.ad_content, null);

        // Locate the view that will hold the headline, and call the
        // NativeContentAdView's setHeadlineView method to register it.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));

        // Locate the view that will hold the content image, and register that view
        // using setImageView.
        adView.setImageView(adView.findViewById(R.id.contentad_image));

        // Locate the view that will hold the body, and
        // register that view using setBodyView.
        adView.setBodyView(adView.findViewById(R.id.contentad_body));

        // Locate the view that will hold the call to action, and register that view
        // using setCallToActionView.
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

        // Locate the view that will hold the logo, and
        // register that view using setLogoView.
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        // Locate the view that will hold the advertiser, and
        // register that view using setAdvertiserView.
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        return adView;
    }

    /**
     * Both layouts are inflated up front. The fields change only inside the loaded callbacks, so
     * getAdView keeps returning the earlier view until a new ad arrives. The return value says
     * whether a load was started, not whether it succeeded.
     */
    public boolean loadNativeAds() {
        boolean isEnable = false;

        if(adUnitId != null && !adUnitId.isEmpty()) {
            isEnable = true;
            final NativeAppInstallAdView appInstallView = inflateAppInstallView();
            final NativeContentAdView contentView = inflateContentView();

            AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);

            if(appInstallView != null) {
                builder = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        debug(TAG, " NativeAdvancedAdView appinstall load ");
                        appInstallAdView = appInstallView;
                        bindAppInstallAd(appInstallAd, appInstallAdView);
                    }
                });
            }

            if(contentView != null) {
                builder = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        debug(TAG, " NativeAdvancedAdView content load ");

                        contentAdView = contentView;
                        bindContentAd(contentAd, contentAdView);
                    }
                });
            }

            // A failure is only logged; views filled by earlier loads stay in place.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    error(TAG, " NativeAdvancedAdView failed " + errorCode);
                }
            }).build();


            debug(TAG, " NativeAdvancedAdView began load ");
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // The test device is registered only in test mode.
            if(AdConfig.admobTest) {
                requestBuilder.addTestDevice(AdConfig.admobTestDeviceId);
            }
            AdRequest request = requestBuilder.build();
            adLoader.loadAd(request);

        }

        return isEnable;
    }

    /**
     * Fills the registered child views from the ad's assets, then calls setNativeAd last, which
     * ties this ad object to the filled view.
     */
    private void bindAppInstallAd (NativeAppInstallAd ad, NativeAppInstallAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                ad.getIcon().getDrawable());

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is shown. An empty list leaves the image view as it was before.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                images.get(0).getDrawable());
        }

        // INVISIBLE hides the stars but keeps their space in the layout.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    /**
     * Fills text, the first image and the logo, then calls setNativeAd to tie the ad to the view.
     */
    private void bindContentAd(NativeContentAd ad, NativeContentAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = ad.getLogo();

        // A missing logo is hidden with INVISIBLE, which keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                 logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }
    
}
