// Stand-in for the Facebook Audience Network SDK: the common part of its full-screen ads (InterstitialAd, RewardedVideoAd).
package com.facebook.ads;

import java.util.List;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    protected L listener;
    protected boolean loaded;
    // Set by tests to keep loads in flight: loadAd() then puts the ad here instead of loading it; destroy() takes it out.
    public static List<Ad> inFlight;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            loaded = false;
            listener.onError(this, new AdError(1001, "No fill: empty placement id"));
            return;
        }
        if (inFlight != null) {
            inFlight.add(this);
            return;
        }
        loaded = true;
        // Loaded at once here; the real SDK calls back after its request.
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        loaded = false;
        if (inFlight != null) {
            inFlight.remove(this);
        }
    }
}
