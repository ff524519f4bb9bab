/*
 * Reads the bundled adplugin.json into shared static fields and answers ad settings from them.
 * init parses the asset and fills missing weight slots from the defaults given to
 * setDefaultConfig. It then reuses a saved op file or starts a download through ResourceUtil, and
 * schedules a daily push alarm when opConfig holds push data. Finally it starts AdManager when the
 * context is that manager's activity. The getters read this state, with fallbacks for a file that
 * could not be read.
 */
package com.torrario.ad.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.torrario.ad.AdManager;
import com.torrario.ad.AdPluginReceiver;
import com.torrario.ad.interstitial.LocalWeightStrategy;
import com.torrario.ad.json.AppInfo;
import com.torrario.ad.json.BaseAds;
import com.torrario.ad.json.OnlineWeight;
import com.torrario.ad.json.OpFile;
import com.torrario.ad.json.OpInfo;
import com.torrario.ad.json.Weight;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取游戏自带的 adplugin.json 广告配置和运营文件
 */
public abstract class AdUtils {
    private static final String TAG = "AdUtils";

    /**
     * Gson fills this from the whole file, matching fields to top-level keys; it stays null when
     * the file was not read.
     */
    public static AppInfo onlineConfig;
    public static JSONArray adConfigs;
    public static OnlineWeight adWeight;
    public static OpFile opFile;
    public static OpInfo opConfig;

    private static OnlineWeight defaultWeight;
    /**
     * Application context saved by init; getMarketUrl throws NullPointerException if it is called
     * before init.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Gson gson = new Gson();
        try {
            InputStream in = context.getAssets().open("adplugin.json");
            // With the \A delimiter, next() returns the whole stream as one token. An empty asset
            // makes it throw, and the catch below logs that.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            JSONObject config = new JSONObject(json);
            onlineConfig = gson.fromJson(json, AppInfo.class);
            adConfigs = config.optJSONArray("ads");
            // optString turns an object value into its JSON text, and Gson returns null for a null
            // string. So a missing weight or op key leaves that field null.
            adWeight = gson.fromJson(config.optString("weight", null), OnlineWeight.class);
            opFile = gson.fromJson(config.optString("op", null), OpFile.class);
        } catch (Exception e) {
            Logger.error(TAG, "read adplugin.json failed: " + e.getMessage());
        }
        useDefaultWeights();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (opFile != null) {
            // A saved op file is reused only when its stored op_version is at least the bundled
            // one. For example, saved 3 against bundled 2 loads from prefs, while saved 1 fetches
            // again. No saved JSON also fetches again, and a missing version reads as -1.
            if (pref.getString("op_file_json", null) != null && pref.getInt("op_version", -1) >= opFile.op_version) {
                LocalWeightStrategy.getInstance().loadFromPrefs(context);
            } else {
                ResourceUtil.fetchOpFile(context, opFile);
            }
        }
        if (opConfig != null && opConfig.push != null) {
            pref.edit().putString("com.cosplay.OP_PUSH_ACTION", gson.toJson(opConfig.push)).commit();
            Intent intent = new Intent(context, AdPluginReceiver.class);
            intent.setAction("com.cosplay.OP_PUSH_ACTION");
            // The same intent and request code give the same PendingIntent, and AlarmManager
            // cancels an earlier alarm set for it. So a second init reschedules the alarm instead
            // of adding another.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, alarmIntent);
        }
        // This is a reference check: only an init given AdManager's own activity object calls
        // initWithConfig. The application context or another activity does not.
        if (context == AdManager.instance.activity) {
            AdManager.instance.initWithConfig();
        }
    }

    // each argument is a Weight json, used where the config has none
    public static void setDefaultConfig(Context context, String interstitial, String banner, String nativead, String quit) {
        // A null argument parses to a null Weight. Calling this before or after init gives the
        // same adWeight, since useDefaultWeights runs in both paths and fills only empty slots.
        Gson gson = new Gson();
        defaultWeight = new OnlineWeight();
        defaultWeight.interstitial = gson.fromJson(interstitial, Weight.class);
        defaultWeight.banner = gson.fromJson(banner, Weight.class);
        defaultWeight.nativead = gson.fromJson(nativead, Weight.class);
        defaultWeight.quit = gson.fromJson(quit, Weight.class);
        useDefaultWeights();
    }

    private static void useDefaultWeights() {
        if (defaultWeight == null) {
            return;
        }
        if (adWeight == null) {
            adWeight = new OnlineWeight();
        }
        if (adWeight.interstitial == null) adWeight.interstitial = defaultWeight.interstitial;
        if (adWeight.banner == null) adWeight.banner = defaultWeight.banner;
        if (adWeight.nativead == null) adWeight.nativead = defaultWeight.nativead;
        if (adWeight.quit == null) adWeight.quit = defaultWeight.quit;
    }

    public static void onNetworkConnected() {
        // Downloads only after init has set appContext, and only while an op file is described, no
        // op config is loaded and ResourceUtil shows no download running.
        if (appContext != null && opFile != null && opConfig == null && !ResourceUtil.downloading) {
            ResourceUtil.fetchOpFile(appContext, opFile);
        }
    }

    public static boolean isAdEnabled() {
        return AdManager.instance.enabled;
    }

    public static Weight.AdsWeight[] getInterstitialWeights() {
        // Throws NullPointerException when neither the config nor the defaults supplied
        // interstitial weights.
        return adWeight.interstitial.ads_weight;
    }

    private static AppInfo config() {
        // A new AppInfo is used when the file was not read, so the int getters then return its
        // field defaults.
        return onlineConfig == null ? new AppInfo() : onlineConfig;
    }

    public static int getOpType() {
        return config().interstitial_ws;
    }

    public static int getInterstitialType() {
        return config().interstitial_type;
    }

    public static int getShowLogicType() {
        return config().op_show;
    }

    public static int getCallTime() {
        return config().interstitial_count;
    }

    public static boolean isSplashOn() {
        // Unlike the int getters, an unread config counts as on here; once the config is read,
        // only the value 1 means on.
        return onlineConfig == null || onlineConfig.splash_on == 1;
    }

    public static boolean isInterstitialOn() {
        return onlineConfig == null || onlineConfig.interstitial_on == 1;
    }

    public static int getStoreType() {
        return opFile == null ? 0 : opFile.market;
    }

    // this app's page in its store
    public static String getMarketUrl() {
        BaseAds app = new BaseAds();
        app.id = appContext.getPackageName();
        app.market = getStoreType();
        return app.getIntent().uri;
    }
}
