/*
 * Wraps one interstitial Content entry as an AdAdapter. The ad counts as ready only when its
 * target app is not installed and the creative for the current orientation is already in the
 * cache. load only starts a prefetch of that creative. show picks one of three display styles at
 * random, moves to another style when the online type config does not enable the drawn one, and
 * then starts PluginActivity with extras describing the content and view. The activity given to
 * the constructor supplies the orientation and is also the context that launches PluginActivity.
 */
package com.torrario.ad.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.torrario.ad.AdPlugin;
import com.torrario.ad.adapter.AdAdapter;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.DeviceUtil;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.ResourceUtil;
import com.torrario.ad.json.op.Interstitial.Content;
import com.torrario.ad.view.PluginActivity;

import java.io.File;
import java.util.Random;

public class InterstitialAdapter implements AdAdapter {

    public Content content;
    public Activity activity;
    /**
     * Static, so every instance shares one slot. Each show call overwrites it, leaving the
     * listener from the latest show in place.
     */
    public static AdPlugin.adShowListener showListener;


    public InterstitialAdapter(Activity activity, Content content) {
        this.activity = activity;
        this.content = content;

    }

    @Override
    public String getName() {
        return "my";
    }

    @Override
    public boolean isReady() {
        boolean ret = true;
        // An installed target package makes the ad not ready, whatever files are cached.
        if (DeviceUtil.hasPackage(content.id)) {
            Logger.info("OpAdapter", "app(" + content.id + ")  is already installed");
            ret = false;

        } else {
            // Readiness is only whether the cached file exists for the current orientation; its
            // size and contents are not checked.
            File file = new File(getCreativePath());
            ret = file.exists();
        }

        return ret;
    }

    /**
     * Only ORIENTATION_PORTRAIT picks the portrait creative; any other value, including an
     * undefined orientation, maps to the landscape one.
     */
    public String getCreativePath() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ResourceUtil.cachePath(content.getCreative().portrait);
        } else {
            return ResourceUtil.cachePath(content.getCreative().landscape);
        }
    }


    @Override
    public boolean load() {
        // Nothing is fetched for an app that is already installed.
        if(!DeviceUtil.hasPackage(content.id)) {
            String orientationPath = content.getCreative().portrait;
            // Only an explicit landscape orientation switches to the landscape creative; every
            // other value prefetches the portrait one.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationPath = content.getCreative().landscape;
            }
            ResourceUtil.prefetch(orientationPath);
        }
        // Returns false in every case, so the result says nothing about the prefetch; isReady
        // checks the cached file instead.
        return false;
    }

    @Override
    public boolean show(final AdPlugin.adShowListener showListener) {
        this.showListener = showListener;
        // Draws a style of 0, 1 or 2 with equal chance before the config check below.
        int randomInt = new Random().nextInt(3);
        int typeConfig = AdUtils.getInterstitialType();
        Logger.info("OpAdapter", "Interstitial randomInt:" + randomInt);
        Logger.info("OpAdapter", "Interstitial type config:" + typeConfig);

        // the type config is a bit set: bit 1 allows style 0, bit 2 style 1, bit 4 style 2
        switch (randomInt) {
            case 1:
                if ((typeConfig & 2) != 2) {
                    Logger.info("OpAdapter", "original random:" + randomInt + ", but it's no config");
                    if ((typeConfig & 1) == 1) {
                        randomInt = 0;
                    } else {
                        randomInt = 2;
                    }
                }
                break;
            case 2:
                if ((typeConfig & 4) != 4) {
                    Logger.info("OpAdapter", "original random:" + randomInt + ", but it's no config");
                    if ((typeConfig & 1) == 1) {
                        randomInt = 0;
                    } else {
                        randomInt = 1;
                    }
                }
                break;
            default:
                if ((typeConfig & 1) != 1) {
                    Logger.info("OpAdapter", "original random:" + randomInt + ", but it's no config");
                    if ((typeConfig & 2) == 2) {
                        randomInt = 1;
                    } else {
                        randomInt = 2;
                    }
                }
                break;
        }
        // The untimed path passes duration 0, and the back-key setting is read from
        // AdUtils.onlineConfig.
        return launchPluginActivity(0, AdUtils.onlineConfig.back_key, randomInt);
    }



    /**
     * Always uses style 0 and back-key value 1 with the given duration, and leaves showListener
     * untouched.
     */
    public boolean showTimed(final int duration) {
        Logger.debug("OpAdapter", "duration:" + duration);
        return launchPluginActivity(duration, 1, 0);
    }

    private boolean launchPluginActivity(int duration, int backkey, int style) {
        // ret is never reassigned, so this method returns false in every case.
        boolean ret = false;
        Intent intent = new Intent();
        intent.setClass(activity, PluginActivity.class);
        intent.putExtra("view.style", style);
        intent.putExtra("view.duration", duration);
        intent.putExtra("content.id", content.id);
        intent.putExtra("view.back.key", backkey);
        activity.startActivity(intent);

        // overridePendingTransition has to come right after startActivity to affect this
        // transition. Only style 1 gets the fade; the other styles keep the default animation.
        switch (style) {
            case 1:
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            default:
                break;
        }
        return ret;
    }

}
