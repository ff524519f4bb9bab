/*
 * Handles the ad plugin's broadcasts by action in onReceive: a push alarm, an op-push alarm,
 * package installs and connectivity changes. ResourceUtil is set up the first time a broadcast
 * arrives while its cacheDir is still null. The push alarm compares the whole days since the last
 * recorded open with the push interval from default preferences, then either reschedules or
 * restores pushes. An install is reported as a stat only when the package was stored in the
 * "interstitial_clik" preferences no more than thirty minutes earlier. Any other broadcast without
 * the no-connectivity flag is treated as a connectivity change.
 */
package com.torrario.ad;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.torrario.ad.push.OpPusher;
import com.torrario.ad.push.Pusher;
import com.torrario.ad.stat.OpStatReporter;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.DeviceUtil;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.ResourceUtil;

import java.util.Map;

public class AdPluginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("AdPluginReceiver", "received action:" + intent.getAction());
        if (ResourceUtil.cacheDir == null) {
            ResourceUtil.init(context);
        }
        if ("com.cosplay.PUSH_ACTION".equals(intent.getAction())) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            long now = System.currentTimeMillis();
            long latestOpenTime = settings.getLong("latest.open", 0);
            int pushInterval = settings.getInt("push.interval", 1);
            // Integer division floors to whole days. An open 36 hours ago gives 1, which is not
            // below the default interval of 1, so pushes restore. A missing "latest.open" defaults
            // to 0, which gives a huge day count and also restores pushes.
            int daysFromLastOpen = (int) ((now - latestOpenTime) / AlarmManager.INTERVAL_DAY);
            if (daysFromLastOpen < pushInterval) {
                // Waits only the remaining days. With an interval of 3 and 1 day since the last
                // open, this reschedules for 2.
                Pusher.reschedule(context, pushInterval - daysFromLastOpen);
                Logger.info("AdPluginReceiver", "schedule again, daysFromLastOpen:" + daysFromLastOpen);
            } else {
                Pusher.restore(context);
                Logger.info("AdPluginReceiver", "start push, daysFromLastOpen:" + daysFromLastOpen);
            }
        } else if ("com.cosplay.OP_PUSH_ACTION".equals(intent.getAction())) {
            OpPusher.loadPush(context);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            SharedPreferences prefs = context.getSharedPreferences("interstitial_clik", Context.MODE_PRIVATE);
            Map<String, ?> clicks = prefs.getAll();
            // The data string has the form "package:<name>", so splitting on ':' leaves the
            // package name at index 1.
            String[] dataParts = intent.getDataString().split(":");
            String packageName = dataParts[1];
            DeviceUtil.addPackage(packageName);
            if (clicks.containsKey(packageName)) {
                // Values in the click preferences are cast to Long, so a value stored with another
                // type throws ClassCastException here.
                long clickTime = (Long) clicks.get(packageName);
                long durationFromClick = System.currentTimeMillis() - clickTime;
                // 30 * 60 * 1000 = 1,800,000 ms. A click older than that is ignored.
                if (durationFromClick <= 30 * 60 * 1000) {
                    // AdUtils is initialised before getStoreType is read for the report.
                    AdUtils.init(context);
                    OpStatReporter statReporter = new OpStatReporter();
                    statReporter.report(AdUtils.getStoreType(), "install", packageName, context.getPackageName());
                    Logger.info("AdPluginReceiver", "onInstall event is triggered, after click:" + durationFromClick);
                }
            }
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            Logger.info("AdPluginReceiver", "netWork has lost");
        } else {
            // getActiveNetworkInfo returns null when there is no active network. The
            // NullPointerException that follows lands in the catch below and only its message is
            // logged.
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                Logger.info("AdPluginReceiver", network.toString() + " {isConnected = " + network.isConnected() + "}");
                if (network.isConnected()) {
                    AdUtils.onNetworkConnected();
                }
            } catch (Exception e) {
                Logger.info("AdPluginReceiver", e.getMessage());
            }
        }
    }
}
