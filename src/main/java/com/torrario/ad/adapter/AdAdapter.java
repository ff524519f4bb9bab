/*
 * Common contract for ad sources: load, check readiness, show with a listener, report a name.
 */
package com.torrario.ad.adapter;

import com.torrario.ad.AdPlugin;

public interface AdAdapter {

    boolean load();
    boolean isReady();
    boolean show(AdPlugin.adShowListener listener);
    String getName();
}
