/*
 * Wraps a VungleAdapter so that its short ad acts as a separate AdAdapter, with readiness and show
 * calls going through the wrapped object's short-ad methods.
 */
package com.torrario.ad.adapter;

import com.torrario.ad.AdPlugin;

// Exposes the Vungle short video placement as an adapter of its own.
class VungleDelegateAdapter implements AdAdapter {

    private VungleAdapter vungleAdapter;

    public VungleDelegateAdapter(VungleAdapter vungleAdapter) {
        this.vungleAdapter = vungleAdapter;
    }

    @Override
    public boolean isReady() {
        return vungleAdapter.isShortAdPlayable();
    }

    @Override
    public boolean load() {
        // Reports success without starting any load, so readiness depends only on the wrapped
        // adapter.
        return true;
    }

    @Override
    public boolean show(AdPlugin.adShowListener listener) {
        // When no short ad is playable, the listener is never passed on and the caller gets false.
        if (vungleAdapter.isShortAdPlayable()) {
            vungleAdapter.showShortAd(listener);
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "vungle";
    }
}
