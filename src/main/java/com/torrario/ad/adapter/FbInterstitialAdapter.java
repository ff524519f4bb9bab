/*
 * Facebook interstitial adapter keeping one FbInterstitialSlot per placement id. Each slot starts
 * loading during init. show plays the first loaded slot. The listener passed to show is stored in
 * a public field that the slots read when an ad is dismissed.
 */
package com.torrario.ad.adapter;

import android.app.Activity;

import com.torrario.ad.AdConfig;
import com.torrario.ad.AdPlugin;
import com.torrario.ad.util.Logger;
import com.facebook.ads.AdSettings;

import java.util.ArrayList;

import org.json.JSONArray;

public class FbInterstitialAdapter implements AdAdapter {

    public FbInterstitialAdapter(Activity activity) {
        this.activity = activity;
    }

    private static String TAG ="FbIntersitialAdapter";
    private Activity activity;

    /**
     * In test mode the ids are ignored and a single test slot is made. Otherwise a null array
     * returns false. Empty ids are skipped but the array position is kept as the slot index, so
     * ["a","","b"] gives slots 0 and 2. An empty array still returns true with no slots.
     */
    public boolean init(JSONArray ids) {
        boolean result = false;

        if (AdConfig.fbTest) {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            FbInterstitialSlot slot = new FbInterstitialSlot(this, activity, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",0);

            slot.loadAd();
            slots.add(slot);
            result = true;
        } else {
            if (ids == null) {
                Logger.error(TAG, "facebook interids is null!");
                return false;
            }
            result = true;
            for (int i = 0; i < ids.length(); i++) {
                String uid = ids.optString(i);
                if (uid.isEmpty()) continue;
                FbInterstitialSlot slot = new FbInterstitialSlot(this, activity, uid, i);

                slot.loadAd();
                slots.add(slot);
            }
        }
        return result;
    }

    public AdPlugin.adShowListener listener;
    private ArrayList<FbInterstitialSlot> slots = new ArrayList<FbInterstitialSlot>();

    @Override
    public String getName() {
        return "fb";
    }

    /**
     * True as soon as any one slot holds a loaded ad.
     */
    public boolean isReady() {
        boolean flag = false;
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
        // Loaded slots are skipped. Each slot's own loading flag also drops a request while one is
        // already pending.
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).isAdLoaded()) {
                slots.get(i).loadAd();
            }
        }
        return true;
    }

    public boolean show(AdPlugin.adShowListener listener) {
        Logger.info(TAG,"show insterstial ");
        boolean isReady = false;
        // The listener is replaced even when no slot is loaded and nothing shows.
        this.listener = listener;
        // Slots are tried in list order, so the earliest loaded placement always wins.
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).isAdLoaded()) {
                slots.get(i).show();
                isReady = true;
                break;
            }
        }
        return isReady;
    }

    public void destroy() {
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).destroy();
        }
    }
}
