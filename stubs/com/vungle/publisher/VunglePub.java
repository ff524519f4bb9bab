// Stand-in for the Vungle Publisher SDK's VunglePub: only the members this project calls.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private final Set<String> placements = new HashSet<String>();
    private final Set<String> playable = new HashSet<String>();
    private AdConfig globalAdConfig;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placementIds, VungleInitListener initListener) {
        placements.clear();
        playable.clear();
        if (appId == null || appId.isEmpty()) {
            globalAdConfig = null;
            initListener.onFailure(new IllegalArgumentException("empty app id"));
            return;
        }
        placements.addAll(Arrays.asList(placementIds));
        globalAdConfig = new AdConfig();
        // Succeeds before returning, while the SDK initializes in the background and calls the
        // listener later.
        initListener.onSuccess();
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public void loadAd(String placementId) {
        boolean available = placementId != null && !placementId.isEmpty() && placements.contains(placementId);
        if (available) {
            playable.add(placementId);
        }
        for (VungleAdEventListener listener : new ArrayList<VungleAdEventListener>(listeners)) {
            listener.onAdAvailabilityUpdate(placementId, available);
        }
    }

    public void playAd(String placementId, AdConfig config) {
        List<VungleAdEventListener> current = new ArrayList<VungleAdEventListener>(listeners);
        if (!playable.remove(placementId)) {
            for (VungleAdEventListener listener : current) {
                listener.onUnableToPlayAd(placementId, "no ad loaded for placement");
            }
            return;
        }
        for (VungleAdEventListener listener : current) {
            listener.onAdStart(placementId);
        }
        for (VungleAdEventListener listener : current) {
            // Every play ends as a successful view with no click, while the SDK reports what the
            // viewer actually did.
            listener.onAdEnd(placementId, true, false);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
