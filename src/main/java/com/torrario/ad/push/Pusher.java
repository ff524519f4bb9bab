/*
 * Posts and schedules a simple PushMessage notification. schedule stores the message as JSON, plus
 * the delay, in the default shared preferences. It then sets a repeating daily RTC_WAKEUP alarm
 * that broadcasts the push action to AdPluginReceiver. restore and reschedule read that stored
 * JSON back: restore posts it at once through sendNow, and reschedule sets the alarm again with a
 * new delay. Both do nothing until schedule has stored a message.
 */
package com.torrario.ad.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrario.ad.AdPluginReceiver;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.Notifier;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Pusher {

    /**
     * push.target is a class name, which Notifier turns into an explicit intent inside this app;
     * the result is always true.
     */
    public static boolean sendNow(Context context, PushMessage push) {
        boolean sent = false;
        Notifier.showNotification(context, push.target, push.icon, push.title, push.text);
        sent = true;
        return sent;
    }

    public static void schedule(Context context, PushMessage push, int delay) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The delay is counted in days, as the alarm below and the log message both use it.
        pref.edit().putInt("push.interval", delay).commit();

        Gson gson = new Gson();
        String pushJson = gson.toJson(push);
        Logger.info("Pusher", pushJson);
        pref.edit().putString("com.cosplay.PUSH_ACTION", pushJson).commit();
        Logger.info("Pusher", "schedule push:" + delay + " days");
        Intent intent = new Intent(context, AdPluginReceiver.class);
        intent.setAction("com.cosplay.PUSH_ACTION");
        // Request code 0 and no flags give the same PendingIntent identity on every call, so
        // setting the alarm again replaces the earlier one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The first alarm fires delay days from now and then once a day; for example, delay 2
        // fires after 48 hours. INTERVAL_DAY is a long, so the multiplication does not overflow
        // int.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * AlarmManager.INTERVAL_DAY,
                                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public static void restore(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String pushJson = pref.getString("com.cosplay.PUSH_ACTION", null);
        if (pushJson != null) {
            try {
                PushMessage push = gson.fromJson(pushJson, PushMessage.class);
                Pusher.sendNow(context, push);
            } catch (JsonSyntaxException e) {
            }
        }
    }

    /**
     * interval is passed to schedule as the delay, so it is also in days.
     */
    public static void reschedule(Context context, int interval) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String pushJson = pref.getString("com.cosplay.PUSH_ACTION", null);
        if (pushJson != null) {
            try {
                PushMessage push = gson.fromJson(pushJson, PushMessage.class);
                Pusher.schedule(context, push, interval);
            } catch (JsonSyntaxException e) {
            }
        }
    }
}
