/*
 * Wraps the Vungle SDK with two placements: a normal one used by the AdAdapter methods, and a
 * short one reached through isShortAdPlayable() and showShortAd(). The constructor fixes both
 * placement ids, starts SDK init with them and registers one event listener. A successful init
 * triggers the first load(), and each ad end triggers another. Each show method stores its
 * listener in its own field, and onAdEnd picks the field by comparing the ended placement id with
 * the stored ids.
 */
package com.torrario.ad.adapter;

import android.app.Activity;

import com.torrario.ad.AdConfig;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.util.Logger;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter implements AdAdapter {

    private String shortPlacementId;
    private String normalPlacementId;

    private Activity activity;
    /**
     * Assigned from the SDK only after init succeeds; it is null until then.
     */
    private com.vungle.publisher.AdConfig globalConfig;
    private AdPlugin.adShowListener shortShowListener;
    private AdPlugin.adShowListener normalShowListener;
    private VungleDelegateAdapter delegate;

    @Override
    public String getName() {
        return "vungle";
    }


    public VungleAdapter(Activity activity, String uid, String placementNormal, String placementShort) {

        this.activity = activity;
        // When AdConfig.vungleTest is set, uid and both placement ids are overwritten with fixed
        // values; otherwise placementNormal and placementShort are used as given.
        if (AdConfig.vungleTest) {
            uid = "YOUR_VUNGLE_APP_ID";


            this.shortPlacementId = "YOUR_SHORT_PLACEMENT_ID";

            this.normalPlacementId = "YOUR_REWARDED_PLACEMENT_ID";


        } else {
            this.shortPlacementId = placementShort;

            this.normalPlacementId = placementNormal;
        }
        delegate = new VungleDelegateAdapter(this);

        final VunglePub vunglePub = VunglePub.getInstance();
        Logger.debug("vungle", " init uid:" + uid + " shortid:" + shortPlacementId + " normalid:" + normalPlacementId);
        vunglePub.init(this.activity, uid, new String[]{shortPlacementId, normalPlacementId}, new VungleInitListener() {
            @Override
            public void onSuccess() {
                globalConfig = vunglePub.getGlobalAdConfig();
                Logger.error("vungle", " init success shortid:" + shortPlacementId + " normalid:" + normalPlacementId);
                load();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.error("vungle", " init failure " + throwable.getMessage());
            }
        });

        // The event listener is added right after init() is requested, not inside onSuccess.
        vunglePub.addEventListeners(new VungleAdEventListener() {
            @Override
            public void onAdEnd(String id, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                Logger.error("vungle", " end play ad placement:" + describePlacement(id) + " wasSuccessfulView:" + wasSuccessfulView);
                // Ids are compared case-insensitively, and the short placement wins if both stored
                // ids are equal. An id matching neither placement notifies no listener but still
                // triggers load().
                if (id.equalsIgnoreCase(shortPlacementId)) {
                    if (shortShowListener != null) {
                        // A successful view reports 1 and anything else reports 0; a
                        // call-to-action click does not change the code.
                        shortShowListener.onShowFinish(wasSuccessfulView ? 1 : 0);
                    }
                } else if (id.equalsIgnoreCase(normalPlacementId)) {
                    if (normalShowListener != null) {
                        normalShowListener.onShowFinish(wasSuccessfulView ? 1 : 0);
                    }
                }

                load();
            }

            @Override
            public void onAdStart(String id) {
                Logger.error("vungle", " start to ad placementid:" + id);
            }

            @Override
            public void onUnableToPlayAd(String id, String reason) {
                Logger.error("vungle", " unable to play ad placement:" + describePlacement(id) + " reson:" + reason);
            }


            @Override
            public void onAdAvailabilityUpdate(String id, boolean isAdAvailable) {
                Logger.error("vungle", " able to play ad placement:" + describePlacement(id) + " available:" + isAdAvailable);
            }
        });
    }

    /**
     * Any id that does not match the short placement, including unknown ones, is labelled as the
     * normal video in logs.
     */
    private String describePlacement(String id) {
        return id.equalsIgnoreCase(shortPlacementId) ? "short vedio" : "normal vedio";
    }

    @Override
    public boolean isReady() {
        // Ready means only that the normal placement is playable; the short placement is checked
        // separately by isShortAdPlayable().
        boolean ready=VunglePub.getInstance().isAdPlayable(normalPlacementId);
        Logger.error("vungle"," ad normal is ready:"+ready);
        return ready;
    }

    @Override
    public boolean load() {
        // The loads run later on the UI thread, so the returned false says nothing about load
        // progress. Each placement is requested only if it is not already playable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShortAdPlayable()) {
                    Logger.error("vungle"," ad short load");
                    VunglePub.getInstance().loadAd(shortPlacementId);
                }
                if (!isReady()) {
                    Logger.error("vungle"," ad normal load");
                    VunglePub.getInstance().loadAd(normalPlacementId);
                }
            }
        });
        return false;
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        // When the normal placement is not playable, the listener is neither stored nor called,
        // and false is returned.
        if (isReady()) {
            normalShowListener = listener;

            VunglePub.getInstance().playAd(normalPlacementId, null);
            return true;
        }
        return false;
    }

    public AdAdapter getDelegate() {
        return delegate;
    }

    public boolean isShortAdPlayable() {
        // A null short placement id counts as not playable instead of being passed to the SDK.
        return shortPlacementId != null ? VunglePub.getInstance().isAdPlayable(shortPlacementId):false;
    }

    public boolean showShortAd(AdPlugin.adShowListener listener) {
        if (isShortAdPlayable()) {
            shortShowListener = listener;

            VunglePub.getInstance().playAd(shortPlacementId, null);
            return true;
        }
        return false;
    }

    /**
     * pause() and resume() forward the host activity's pause and resume to the SDK.
     */
    public void pause() {
        VunglePub.getInstance().onPause();
    }

    public void resume() {
        VunglePub.getInstance().onResume();
    }

    /**
     * Removes the SDK's event listeners, including the one added in the constructor, so ad ends no
     * longer reach either show listener or trigger reloads.
     */
    public void clearListeners() {
        VunglePub.getInstance().clearEventListeners();
    }

}
