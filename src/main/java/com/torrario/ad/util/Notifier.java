/*
 * Builds and posts notifications. The two short overloads fill in defaults and delegate to the
 * full one. The full one creates a Notification with the legacy constructor and adds vibration,
 * sound or the ongoing flag on request. It then wraps the intent in an activity PendingIntent and
 * puts the title and text into the extras.
 */
package com.torrario.ad.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Notifier {

    public static void showNotification(Context context, Intent intent, int icon,
                                        CharSequence name, CharSequence desc, boolean audio, boolean vibrate) {
        // Uses id 0 with name as ticker text; because notify with the same id replaces the earlier
        // notification, each call through these overloads replaces the previous one.
        showNotification(context, 0, intent, icon, name, desc, audio, vibrate, false, name);
    }

    public static void showNotification(Context context, String className, int icon,
                                        CharSequence name, CharSequence desc) {
        Intent intent = new Intent();
        // The class name is resolved inside the calling app's own package.
        intent.setClassName(context, className);
        showNotification(context, 0, intent, icon, name, desc, false, false, false, name);
    }

    /**
     * Posts a notification with control over its sound, vibration and ongoing flag.
     */
    public static void showNotification(Context context, int msgid, Intent intent, int icon,
                                        CharSequence name, CharSequence desc, boolean audio, boolean vibrate, boolean isOnGoing, CharSequence tickerText) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText,
                                                        when);
        if (isOnGoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (audio) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        // NEW_TASK is needed to start an activity from a non-activity context; setFlags replaces
        // any flags the caller had already put on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its
        // extras instead of creating a new one.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, name);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, desc);

        notificationManager.notify(msgid, notification);
    }
}
