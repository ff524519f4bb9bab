/*
 * Exposes one instance through the static field, and the private constructor stops other code from
 * making more. init and bindActivity have empty bodies, and each of the four adapter getters
 * returns null.
 */
package com.torrario.ad.adapter;

import android.app.Activity;
import android.app.Application;

public class XmediaAdManager {
    private XmediaAdManager() {

    }

    public void init(Application application, String configFile, String branchFile) {

    }

    public void bindActivity(Activity activity) {

    }

    public static XmediaAdManager instance = new XmediaAdManager();

    public BannerAdapter getBannerAdapter() {
        return null;
    }

    public AdAdapter getRectAdapter() {
        return null;
    }

    public AdAdapter getInterstitialAdapter() {
        return null;
    }

    public AdAdapter getRewardAdapter() {
        return null;
    }
}
