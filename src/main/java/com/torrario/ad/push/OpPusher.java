/*
 * Shows a scheduled promotional notification built from an OpPush configuration. loadPush reads
 * the JSON stored in the default shared preferences under the push action key, deserializes it
 * with Gson and passes it to sendPush. sendPush checks that the current time lies between the
 * configured start and end, then picks one content by weight through pickContent. It posts that
 * content through Notifier and records a marker file through PushRuler, so the same content is
 * skipped for push.interval seconds. Once the end time has passed, it cancels the repeating alarm
 * that drives these calls instead.
 */
package com.torrario.ad.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.torrario.ad.AdPluginReceiver;
import com.torrario.ad.json.op.OpPush;
import com.torrario.ad.json.op.PushContent;
import com.torrario.ad.util.DateUtil;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.Notifier;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class OpPusher {

    /**
     * Weighted random pick: each eligible content is added to the list once per unit of weight, so
     * a random index lands on it with probability weight/total. For example, weights 1 and 3 give
     * four list entries, and the second content wins 3 times in 4. A content is skipped when its
     * excludes list names this package or when it was pushed within push.interval seconds. If
     * nothing remains, or every remaining weight is zero, null is returned.
     */
    private static PushContent pickContent(OpPush push, String pkgName) {
        List<PushContent> matchedC = new ArrayList<PushContent>();
        int total = 0;
        for (PushContent c : push.contents) {
            boolean ignored = PushRuler.contains(pkgName, c.excludes) || PushRuler.hasRecentPush(c.id, push.interval);
            if (!ignored) {
                total += c.weight;
                for (int i = 0; i < c.weight; i++) {
                    matchedC.add(c);
                }
            }
        }
        if (total == 0) {
            return null;
        }
        // total always equals the list size because both grow by c.weight, so nextInt(total) is a
        // valid index.
        return matchedC.get(new Random().nextInt(total));
    }

    public static boolean sendPush(Context context, OpPush push) {

        boolean sent = false;
        try {
            Calendar sTime = DateUtil.parse(push.start, "MM/dd/yyyy HH:mm");
            Calendar eTime = DateUtil.parse(push.end, "MM/dd/yyyy HH:mm");
            Calendar now = Calendar.getInstance();
            // Both bounds are exclusive, so a current time exactly equal to start or end does not
            // count as in range.
            boolean inRange = now.after(sTime) && now.before(eTime);
            if (inRange) {
                PushContent c = pickContent(push, context.getPackageName());
                if (c != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(c.getIntent().uri));
                    if (c.getIntent().component != null) {
                        intent.setPackage(c.getIntent().component);
                    }
                    Logger.info("OpPusher", "Push now:" + c.name);
                    Notifier.showNotification(context, intent, context.getApplicationInfo().icon, c.name,
                                                c.desc, c.audio != 0, c.vibrate != 0);
                    // hasRecentPush finds this marker later, which keeps the content out of
                    // pickContent for push.interval seconds.
                    PushRuler.createMarker(c.id);
                    sent = true;
                }
            } else if (now.after(eTime)) {
                Logger.info("OpPusher", "push starttime:" + push.start);
                Logger.info("OpPusher", "push endtime:" + push.end);
                Logger.info("OpPusher", "Push schedule expired now(" + push.start + "~" + push.end + "), cancel it");
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, AdPluginReceiver.class);
                intent.setAction("com.cosplay.OP_PUSH_ACTION");
                // This PendingIntent has the same receiver, action and request code 0 as the one
                // the alarm was set with; that match is what lets cancel remove the alarm.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                alarmMgr.cancel(alarmIntent);
            }
        } catch (ParseException e) {
            Logger.error("OpPusher", e.getMessage());
        }

        return sent;
    }

    public static void loadPush(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String pushJson = pref.getString("com.cosplay.OP_PUSH_ACTION", null);
        // With nothing stored, no push is attempted; the boolean result of sendPush is discarded.
        if (pushJson != null) {
            OpPush push = gson.fromJson(pushJson, OpPush.class);
            sendPush(context, push);
        }

    }

}
