/*
 * End-to-end Robolectric tests of the ad plugin's configuration. They cover an op file fetched
 * from a local server and kept in preferences, the fip answer that can close all ads, stored
 * switches, defaults used when the apk ships no config, per-network test mode, and stats settings.
 * Each test starts the game through TestGame, often resets and starts it again to check what
 * survives a restart, and waits on background work by polling with a bounded number of sleeps.
 * setUp and tearDown clear the default weights and stop the server so no state leaks between
 * tests.
 */
package com.torrario.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.stats.AdStats;
import com.torrario.ad.interstitial.LocalWeightStrategy;
import com.torrario.ad.nativead.AdMobInterstitialAdapter;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** A game whose apk ships no adplugin.json. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * Local HTTP server from TestGame; tests set its answer and read the request lines it records.
     */
    private TestGame.Server server;

    @Before
    public void setUp() throws Exception {
        TestGame.reset();
        // defaultWeight is a private static in AdUtils with no reset, so it is cleared by
        // reflection before and after each test.
        clearDefaultWeights();
        server = new TestGame.Server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        clearDefaultWeights();
        // Resets AdStats, which settingsReachStatsAndBanner points at this test's server.
        AdStats.init(null, null, null);
    }

    @Test
    public void opFileFetchedIsStoredAndLoadedOnRestartPlainOrEncoded() throws Exception {
        String op = opJson();
        server.answer = op;
        TestGame.start();
        // Nothing is fetched until op_file is set and the network-connected hook runs.
        assertNull(AdUtils.opConfig);
        LocalWeightStrategy.getInstance().loadFromPrefs(RuntimeEnvironment.getApplication());
        AdUtils.opFile.op_file = server.url("/op.json");
        // Waits, with no limit, for any download still running from start before triggering the op
        // fetch.
        while (ResourceUtil.downloading) {
            Thread.sleep(20);
        }
        AdUtils.onNetworkConnected();
        // The server records each request as its path, a space, then the rest.
        assertTrue(server.await(1).startsWith("/op.json "));
        // The op file is handled in the background; this polls up to 100 × 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && AdUtils.opConfig == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("com.promo.one", AdUtils.opConfig.interstitial.apps[0].id);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The fetched text is stored verbatim, with version 1, which a later start compares
        // against the config's op_version.
        assertEquals(op, prefs.getString("op_file_json", null));
        assertEquals(1, prefs.getInt("op_version", -1));

        // A fresh start with the stored copy must load it without any fetch.
        TestGame.reset();
        TestGame.start();
        assertStoredOpLoaded(prefs);

        // Stored as Base64 instead of raw JSON, the same op file must load identically.
        prefs.edit().putString("op_file_json", Base64.encodeToString(op.getBytes("UTF-8"), Base64.DEFAULT)).commit();
        TestGame.reset();
        TestGame.start();
        assertStoredOpLoaded(prefs);

        // stored older than the config's op_version: fetched again, not used
        prefs.edit().putInt("op_version", 0).commit();
        TestGame.reset();
        TestGame.start();
        assertNull(AdUtils.opConfig);
    }

    /**
     * Checks every part the op file drives: the interstitial app list, the weight strategy, the
     * exit banner, the stored push action and the scheduled push alarm.
     */
    private void assertStoredOpLoaded(SharedPreferences prefs) {
        assertEquals("com.promo.one", AdUtils.opConfig.interstitial.apps[0].id);
        assertEquals("com.promo.one", LocalWeightStrategy.getInstance().selectAd(2).id);
        assertNotNull(AdManager.instance.exitBanner);
        // Push contents are kept in a preference under the alarm's action name, and the alarm
        // fires an intent with that action.
        assertTrue(prefs.getString("com.cosplay.OP_PUSH_ACTION", "").contains("com.push.two"));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals("com.cosplay.OP_PUSH_ACTION", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void fipAnswerDecidesAdsOnTheNextStart() throws Exception {
        // 1 keeps the ads on the next start, and 0 closes them all.
        for (int retCode : new int[]{1, 0}) {
            TestGame.reset();
            Activity activity = TestGame.start();
            SharedPreferences prefs = activity.getSharedPreferences("adplugin", 0);
            // Clears the stored and in-memory fip code so updateFipState posts again.
            prefs.edit().remove("FipCode").commit();
            AdManager.instance.fipCode = -1;
            // Taken before posting, so await waits for this round's request rather than an earlier
            // one.
            int posts = server.requests.size();
            server.answer = "{\"retCode\":" + retCode + "}";
            AdUtils.onlineConfig.fipUrl = server.url("/fip");
            AdManager.instance.updateFipState();
            // Ads stay closed while the answer is pending.
            assertTrue(AdManager.instance.allAdsClosed);
            String post = URLDecoder.decode(server.await(posts + 1), "UTF-8");
            // The visit post carries cf=visit and the current start count in its JSON.
            assertTrue(post, post.startsWith("/fip ") && post.contains("cf=visit"));
            assertTrue(post, post.contains("\"startCount\":" + AdManager.instance.startCount));
            for (int i = 0; i < 100 && prefs.getInt("FipCode", -1) < 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(retCode, prefs.getInt("FipCode", -1));

            TestGame.reset();
            TestGame.start();
            // Only a stored 0 closes every ad, empties the ad map and skips the banner.
            assertEquals(retCode == 0, AdManager.instance.allAdsClosed);
            assertEquals(retCode == 0, AdManager.adsByName.isEmpty());
            assertEquals(retCode == 0, AdManager.instance.bannerAd == null);
        }
    }

    @Test
    public void switchTakesEffectAndHoldsAfterRestart() {
        Activity activity = TestGame.start();
        Hashtable<String, Integer> controls = new Hashtable<String, Integer>();
        controls.put("openBanner", 1);
        // openBanner 1 turns the banner off; idleMainLooper runs the work posted to the UI thread
        // so the change is visible.
        AdPlugin.inst.setControls(controls);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, findBanner(activity).getVisibility());

        TestGame.reset();
        activity = TestGame.start();
        // The switch is stored, so after a restart no banner is built or attached.
        assertFalse(AdManager.instance.bannerEnabled);
        assertNull(AdManager.instance.bannerAd);
        assertNull(findBanner(activity));

        // Setting 0 before the restart brings the banner back.
        controls.put("openBanner", 0);
        AdPlugin.inst.setControls(controls);
        TestGame.reset();
        activity = TestGame.start();
        assertNotNull(AdManager.instance.bannerAd);
        assertNotNull(findBanner(activity));
    }

    @Test
    public void missingConfigBuildsNothingAndUsesDefaultWeights() {
        Activity game = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        // The asserts below show the first string sets interstitial weights and the second sets
        // banner weights.
        AdPlugin.inst.setDefaultConfig(game, weight("admob"), weight("fb"), weight("fb"), weight("admob"));
        AdPlugin.inst.start(game);
        ShadowLooper.idleMainLooper();

        // With no config file nothing is built and ads are closed, yet the default weights still
        // apply.
        assertNull(AdUtils.onlineConfig);
        assertTrue(AdManager.instance.allAdsClosed);
        assertTrue(AdManager.allAds.isEmpty() && AdManager.videoAds.isEmpty());
        assertNull(AdManager.instance.bannerAd);
        assertEquals("admob", AdUtils.getInterstitialWeights()[0].id);
        assertEquals("fb", AdUtils.adWeight.banner.ads_weight[0].id);
        // These calls must be harmless when no ad exists; the looper then runs whatever they
        // posted.
        AdPlugin.inst.showInterstitial("level");
        AdPlugin.inst.showBanner();
        assertFalse(AdPlugin.inst.canShowVideo(false));
        ShadowLooper.idleMainLooper();

        // with the shipped config, the config's weights win over the defaults
        TestGame.reset();
        TestGame.start();
        // With the shipped config, the banner's first weight is admob instead of the default fb.
        assertEquals("admob", AdUtils.adWeight.banner.ads_weight[0].id);
    }

    @Test
    public void testModeTurnsOnWhatManagerAndAdaptersRead() {
        // Test mode for admob builds only the admob adapters, for both interstitial and video.
        AdPlugin.inst.setModeTestEnable("admob", "test-device");
        TestGame.start();
        assertEquals("[admob]", AdManager.adsByName.keySet().toString());
        assertEquals("[admob]", AdManager.videoAdsByName.keySet().toString());
        assertTrue(AdManager.adsByName.get("admob") instanceof AdMobInterstitialAdapter);
        assertTrue(AdPlugin.inst.canShowVideo(true));

        TestGame.reset();
        // vungle test mode builds a video ad only, leaving the interstitial map empty.
        AdPlugin.inst.setModeTestEnable("vungle", null);
        TestGame.start();
        assertEquals("[vungle]", AdManager.videoAdsByName.keySet().toString());
        assertTrue(AdManager.adsByName.isEmpty());
        assertTrue(AdPlugin.inst.canShowVideo(true));
    }

    @Test
    public void settingsReachStatsAndBanner() throws Exception {
        // The stats report goes to the local server, and the request must carry call=report and
        // the app id.
        AdPlugin.inst.setTj("tj-app", server.url("/stats"), true);
        AdPlugin.inst.setDataEye("de-key", "de-channel", false);
        Activity activity = TestGame.start();
        String report = URLDecoder.decode(server.await(1), "UTF-8");
        assertTrue(report, report.startsWith("/stats ") && report.contains("call=report"));
        assertTrue(report, report.contains("app_id=tj-app"));

        // Ads start disabled here, so showBanner after hideBanner leaves the banner hidden until
        // setOnlineConfig(0) enables them.
        assertFalse(AdUtils.isAdEnabled());
        AdPlugin.inst.hideBanner();
        AdPlugin.inst.showBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, findBanner(activity).getVisibility());
        AdPlugin.inst.setOnlineConfig(0);
        assertTrue(AdUtils.isAdEnabled());
        AdPlugin.inst.showBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, findBanner(activity).getVisibility());
    }

    /**
     * The start/end window spans well past the current time, and each image URL points at the
     * local server.
     */
    private String opJson() {
        String img = server.url("/img/");
        return "{\"interstitial\":{\"start\":\"01/01/2020 00:00\",\"end\":\"01/01/2099 00:00\",\"apps\":["
                + "{\"id\":\"com.promo.one\",\"weight\":2,\"version\":1,\"tags\":[\"puzzle\"],\"url_prefix\":\"" + img + "\"}]},"
                + "\"push\":{\"start\":\"01/01/2020 00:00\",\"end\":\"01/01/2099 00:00\",\"interval\":1,"
                + "\"contents\":[{\"id\":\"com.push.two\",\"name\":\"Two\",\"icon\":\"" + img + "two.png\"}]},"
                + "\"more\":[{\"id\":\"com.more.three\",\"name\":\"Three\",\"icon\":\"" + img + "three.png\"}]}";
    }

    /**
     * One ad id at weight 1, so that id is always first in its list.
     */
    private static String weight(String id) {
        return "{\"op\":0,\"ad\":1,\"ads_weight\":[{\"id\":\"" + id + "\",\"weight\":1}]}";
    }

    private static void clearDefaultWeights() throws Exception {
        java.lang.reflect.Field f = AdUtils.class.getDeclaredField("defaultWeight");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static View findBanner(Activity activity) {
        return findAdView(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree; returns the first AdView found, or null when there is
     * none.
     */
    private static View findAdView(View view) {
        if (view instanceof AdView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findAdView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
