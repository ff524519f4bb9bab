package com.torrario.ad.adapter;

import android.app.Activity;
import android.app.Application;

public class AdManager {
    private AdManager() {

    }

    public void init(Application application, String configFile, String branchFile) {

    }

    public void bindActivity(Activity activity) {

    }

    public static AdManager instance = new AdManager();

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
