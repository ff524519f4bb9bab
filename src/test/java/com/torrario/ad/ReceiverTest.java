/*
 * Robolectric tests of the plug-in's broadcast side: alarm-driven local and op pushes, install
 * reports that credit recent promo clicks, a refetch of a failed op file when connectivity
 * returns, and rank calls to the stats URL. Alarms are looked up in ShadowAlarmManager by the
 * action of their saved intent and fired by hand. The main looper is then idled so the receiver's
 * work is done before notifications are checked. Tests whose op file or op stat must reach the
 * server first move it to port 8765; the others use a random port.
 */
package com.torrario.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.torrario.ad.push.PushMessage;
import com.torrario.ad.push.Pusher;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    private static final long DAY = AlarmManager.INTERVAL_DAY;
    /**
     * Actions of the two alarms' intents; alarm() matches on them.
     */
    private static final String PUSH = "com.cosplay.PUSH_ACTION";
    private static final String OP_PUSH = "com.cosplay.OP_PUSH_ACTION";

    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    private TestGame.Server server;

    @Before
    public void setUp() throws IOException {
        TestGame.reset();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server = new TestGame.Server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void localPushIsPutOffWhileTheGameWasOpenedWithinTheIntervalElsePosted() {
        Activity game = TestGame.start();
        PushMessage message = new PushMessage();
        message.title = "Come back";
        message.target = game.getClass().getName();
        Pusher.schedule(app, message, 2);
        // Scheduling with 2 sets the first alarm two days ahead; the 5000 ms tolerance absorbs the
        // time passed since.
        assertEquals(2 * DAY, alarm(PUSH).triggerAtTime - System.currentTimeMillis(), 5000);

        // Opened one day ago, within the two-day interval: nothing is posted and the alarm moves
        // to one day from now, where the interval ends.
        prefs().edit().putLong("latest.open", System.currentTimeMillis() - DAY).commit();
        fire(PUSH);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(DAY, alarm(PUSH).triggerAtTime - System.currentTimeMillis(), 5000);

        // Opened three days ago is past the interval, so the push is posted with its title and
        // opens the game Activity.
        prefs().edit().putLong("latest.open", System.currentTimeMillis() - 3 * DAY).commit();
        fire(PUSH);
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("Come back", posted.tickerText);
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(game.getClass().getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void opPushPostsAPromoNeitherExcludedNorPushedWithinTheInterval() {
        storeOpFile("01/01/2000 00:00", "01/01/2100 00:00");
        TestGame.start();

        fire(OP_PUSH);
        // A outweighs B 5 to 1 but excludes com.cosplay, so B is the one posted.
        assertEquals("B", shadowOf(notifications).getNotification(0).tickerText);

        notifications.cancelAll();
        // The second fire falls within the 3600 s interval after B was pushed, so nothing is
        // posted.
        fire(OP_PUSH);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void opPushOutsideItsWindowCancelsItsAlarm() {
        // not started yet: kept for its window
        storeOpFile("01/01/2099 00:00", "01/02/2099 00:00");
        TestGame.start();
        fire(OP_PUSH);
        assertNotNull(alarm(OP_PUSH));

        // A window that closed long ago; the game is started again so this stored file is read
        // before the alarm fires.
        storeOpFile("01/01/2000 00:00", "01/02/2000 00:00");
        TestGame.start();

        fire(OP_PUSH);
        assertNull(alarm(OP_PUSH));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void installWithinThirtyMinutesOfAPromoClickIsReported() throws Exception {
        // The install report goes to the op stat at the shipped config's port.
        onConfigPort();
        long now = System.currentTimeMillis();
        // One click 31 minutes old, just outside 30 minutes, and one 5 minutes old, inside.
        app.getSharedPreferences("interstitial_clik", 0).edit()
                .putLong("com.other.late", now - 31 * 60 * 1000L)
                .putLong("com.other.game", now - 5 * 60 * 1000L).commit();

        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.late")));
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));

        String report = server.await("/op_stat");
        assertNotNull(report);
        for (String field : new String[]{"action=install", "id=com.other.game", "fromId=com.cosplay", "marketId=0"}) {
            assertTrue(report, report.contains(field));
        }
        // Every recorded request is checked, not only the report, for the 31-minute-old package.
        for (String sent : server.requests) {
            assertTrue(sent, !sent.contains("com.other.late"));
        }
    }

    @Test
    public void networkBackFetchesTheOpFileThatFailed() throws Exception {
        onConfigPort();
        // A null answer makes the server reply 503, so the op file fetch at start fails.
        server.answer = null;
        TestGame.start();
        assertNotNull(server.await(1));
        // Waits up to 5 s for ResourceUtil.downloading to clear before checking that no op config
        // was kept.
        for (int i = 0; i < 100 && ResourceUtil.downloading; i++) {
            Thread.sleep(50);
        }
        assertNull(AdUtils.opConfig);

        server.answer = "{\"interstitial\":{\"apps\":[]},\"more\":[{\"id\":\"com.other.more\",\"icon\":\"\"}]}";
        // The connectivity broadcast is what starts the refetch; idling the looper delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertNotNull(server.await(2));
        for (int i = 0; i < 100 && AdUtils.opConfig == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("com.other.more", AdUtils.opConfig.more[0].id);

        // an error answer is not cached as the resource
        server.answer = null;
        String icon = server.url("/icon.png");
        // The first prefetch gets 503; the 300 ms pause lets it end before the answer changes.
        ResourceUtil.prefetch(icon);
        assertNotNull(server.await(3));
        Thread.sleep(300);
        server.answer = "icon";
        ResourceUtil.prefetch(icon);
        assertNotNull(server.await(4));
        for (int i = 0; i < 100 && !new File(ResourceUtil.cachePath(icon)).exists(); i++) {
            Thread.sleep(50);
        }
        // The cached file must hold exactly the 4 bytes of "icon", so no error reply was stored in
        // its place.
        assertEquals(4, new File(ResourceUtil.cachePath(icon)).length());
    }

    @Test
    public void ranksGoToTheStatsUrlSetByTj() throws Exception {
        AdPlugin.inst.setTj("app-1", server.url("/stats"), true);
        TestGame.start();

        AdPlugin.inst.postRank("level", 12.5);
        AdPlugin.inst.getRank("level", 0, 10, 1);

        String post = server.await("call=postRank");
        // The trailing space after /stats means no query string, so the rank fields are in the
        // body.
        assertTrue(post, post.startsWith("/stats ") && post.contains("rank_list=level") && post.contains("value=12.5")
                && post.contains("app_id=app-1"));
        String get = server.await("call=getRank");
        assertTrue(get, get.contains("rank_list=level") && get.contains("position_threshold=10"));
    }

    /** The shipped config names localhost:8765 for the op file and the op stat. */
    private void onConfigPort() throws IOException {
        // The random-port server is stopped first, and the new one binds 8765.
        server.stop();
        server = new TestGame.Server(8765);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The op file as a former start stored it: promo A excludes this app, B does not. */
    private void storeOpFile(String start, String end) {
        prefs().edit().putInt("op_version", 1).putString("op_file_json", "{\"interstitial\":{\"apps\":[]},\"more\":[],"
                + "\"push\":{\"start\":\"" + start + "\",\"end\":\"" + end + "\",\"interval\":3600,\"contents\":["
                + "{\"id\":\"com.other.a\",\"name\":\"A\",\"icon\":\"\",\"weight\":5,\"excludes\":[\"com.cosplay\"]},"
                + "{\"id\":\"com.other.b\",\"name\":\"B\",\"icon\":\"\",\"weight\":1,\"excludes\":[]}]}}").commit();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent's saved intent has this action, or
     * null.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(String action) {
        alarms.fireAlarm(alarm(action));
        // Idling runs whatever the receiver posted to the main thread before the test looks at the
        // results.
        ShadowLooper.idleMainLooper();
    }

    /** Robolectric registers manifest receivers without their data schemes: deliver to the receivers it finds. */
    private void deliver(Intent intent) {
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        // Exactly one receiver is expected, so a second registration fails the test instead of
        // sending a second report.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, intent);
    }
}
