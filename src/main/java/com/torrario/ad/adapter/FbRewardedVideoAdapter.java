/*
 * Facebook rewarded-video adapter that keeps one FbRewardedVideoSlot per placement id, and each
 * slot starts loading as it is built. show plays the first loaded slot. The listener is stored in
 * a public field that the slots call with the result of each showing.
 */
package com.torrario.ad.adapter;

import android.app.Activity;

import com.torrario.ad.AdConfig;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.util.Logger;
import com.facebook.ads.AdSettings;

import java.util.ArrayList;

import org.json.JSONArray;

public class FbRewardedVideoAdapter implements AdAdapter {
    public FbRewardedVideoAdapter(Activity activity) {
        this.activity = activity;

    }

    public static String TAG = "FbRewardedVideoAdapter";
    private Activity activity;

    /**
     * Unlike the interstitial adapter, test mode still uses the configured ids and only registers
     * the test device. Null ids return false. Empty ids are skipped, keeping their array position
     * as the slot index. An empty array returns true with no slots.
     */
    public boolean init(JSONArray ids) {
        boolean result = false;
        if (AdConfig.fbTest) {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        }
        if (ids == null) {
            Logger.error(TAG, "facebook vedioids is null! check online config");
            return false;
        }
        result = true;
        for (int i = 0; i < ids.length(); i++) {
            String uid = ids.optString(i);
            if ( uid.isEmpty()) continue;
            FbRewardedVideoSlot slot = new FbRewardedVideoSlot(this, activity, uid, i);

            slots.add(slot);
        }

        return result;
    }

    public AdPlugin.adShowListener listener;
    private ArrayList<FbRewardedVideoSlot> slots = new ArrayList<FbRewardedVideoSlot>();
    @Override
    public String getName() {
        return "fb";
    }

    /**
     * True as soon as any slot has a loaded video.
     */
    public boolean isReady() {
        boolean flag=false;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).isAdLoaded()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public boolean load() {
        // Slots already loaded are skipped. A slot with a request in flight drops the call through
        // its own loading flag.
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).isAdLoaded()) {
                slots.get(i).loadAd();
            }
        }
        return true;
    }

    public boolean show(AdPlugin.adShowListener listener) {
        Logger.info(TAG," show vedio");
        boolean isReady = false;
        // Stored before the search, so the listener is replaced even if no video is shown.
        this.listener = listener;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).isAdLoaded()) {
                slots.get(i).show();
                isReady = true;
                break;
            }
        }
        return isReady;
    }
}
