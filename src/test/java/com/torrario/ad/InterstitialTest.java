/*
 * Robolectric tests of the plug-in's interstitial, reward and video paths, each driven through
 * AdPlugin.inst against a local TestGame.Server. Each test begins from TestGame.reset and a new
 * server, and all but one call start. start writes an op file into the default SharedPreferences,
 * starts the game Activity and creates an empty file at each promo's portrait creative cache path.
 * The tests then overwrite static configs in AdUtils, such as weights, spans and switches. They
 * read the outcome from the next Activity the game started, from the values collected by the
 * shared listener, or from the requests the server recorded.
 */
package com.torrario.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.gson.Gson;
import com.torrario.ad.adapter.FbRewardedVideoAdapter;
import com.torrario.ad.interstitial.LocalWeightStrategy;
import com.torrario.ad.json.Weight;
import com.torrario.ad.json.op.Interstitial;
import com.torrario.ad.nativead.AdMobRewardedAdapter;
import com.torrario.ad.showlogic.DefaultShowLogic;
import com.torrario.ad.showlogic.FirstPriorShowLogic;
import com.torrario.ad.showlogic.ShowLogics;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.ResourceUtil;
import com.torrario.ad.view.PluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * Package id of the promo most tests store; they expect it back as the content.id extra, in
     * the stat reports and in the market link.
     */
    static final String PROMO = "com.promo.one";
    TestGame.Server server;
    Activity game;
    /**
     * Every isShow value passed to listener, in call order; tests compare its toString, e.g. "[1,
     * 0]" after one show and one refusal. JUnit creates a new test instance per test, so it starts
     * empty each time.
     */
    final List<Integer> results = new ArrayList<Integer>();
    final AdPlugin.adShowListener listener = new AdPlugin.adShowListener() {
        public void onShowFinish(int isShow) {
            results.add(isShow);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Reset runs before anything else so ads, configs and the op file left by the previous
        // test do not carry over.
        TestGame.reset();
        server = new TestGame.Server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // stores the op file with these promos (id:weight), starts the game, caches their creatives
    private void start(String... promos) throws Exception {
        // Each promo is given as "id:weight", e.g. "com.promo.one:1" becomes
        // {"id":"com.promo.one","weight":1,...} with url_prefix at the server root; the weight
        // goes in unquoted, so it must be a number, and entries after the first get a leading
        // comma.
        String apps = "";
        for (String p : promos) {
            apps += String.format("%s{\"id\":\"%s\",\"weight\":%s,\"tags\":[],\"url_prefix\":\"%s\"}",
                    apps.isEmpty() ? "" : ",", p.split(":")[0], p.split(":")[1], server.url("/"));
        }
        // The campaign window spans far past any run time, so the interstitial apps are in effect
        // whenever the test runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("op_version", 1).putString("op_file_json", "{\"more\":[],\"interstitial\":{"
                + "\"start\":\"01/01/2000 00:00\",\"end\":\"01/01/2100 00:00\",\"apps\":[" + apps + "]}}").commit();
        // Set before start, so stats calls such as logEvent reach the local server's /stats path
        // from the first call on.
        AdPlugin.inst.setTj("game-id", server.url("/stats"), true);
        game = TestGame.start();
        // Overridden only after start, because TestGame.reset left opFile null and start is what
        // loads it; from here op stat reports reach the local server.
        AdUtils.opFile.op_stat = server.url("/op_stat");
        // Creating an empty file at each portrait cache path lets the promos be found in the cache
        // without a download.
        for (Interstitial.Content c : AdUtils.opConfig.interstitial.apps) {
            new FileOutputStream(ResourceUtil.cachePath(c.getCreative().portrait)).close();
        }
    }

    /**
     * Replaces the interstitial weights: op and ad weigh own promos against networks, and
     * adsWeight is a JSON array of {id, weight} entries, e.g. weights(0, 1,
     * "[{\"id\":\"admob\",\"weight\":1}]") puts every call on the network side.
     */
    private void weights(int op, int ad, String adsWeight) {
        AdUtils.adWeight.interstitial = new Gson().fromJson("{\"op\":" + op + ",\"ad\":" + ad
                + ",\"ads_weight\":" + adsWeight + "}", Weight.class);
    }

    /**
     * Takes the next Activity the game started and asserts it is a PluginActivity; null means no
     * promo was opened since the previous call.
     */
    private Intent nextPromo() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent == null || intent.getComponent().getClassName().endsWith("PluginActivity"));
        return intent;
    }

    @Test
    public void showInterstitialShowsTheOwnPromoOncePerSpan() throws Exception {
        start(PROMO + ":1");
        weights(1, 0, "[]");
        // With a span set, the second call right after the first opens nothing.
        AdUtils.onlineConfig.interstitial_span = 60;

        AdPlugin.inst.showInterstitial("level");
        assertEquals(PROMO, nextPromo().getStringExtra("content.id"));
        AdPlugin.inst.showInterstitial("level");
        assertNull(nextPromo());
    }

    // ShowLogics as at its first use, after the config is read
    private static void freshShowLogics() throws Exception {
        Object[][] logics = {{"defaultLogic", new DefaultShowLogic()}, {"allLocationLogic", new DefaultShowLogic(false)},
                {"firstLogic", new FirstPriorShowLogic()}, {"firstAllLogic", new FirstPriorShowLogic(false)}};
        for (Object[] l : logics) {
            Field f = ShowLogics.class.getDeclaredField((String) l[0]);
            f.setAccessible(true);
            f.set(null, l[1]);
        }
    }

    @Test
    public void eachShowLogicType() throws Exception {
        start(PROMO + ":1");
        weights(1, 0, "[]");
        AdUtils.onlineConfig.interstitial_count = 2;
        freshShowLogics();
        // With interstitial_count 2 and the locations a, b, a, b: type 0 shows from the third call
        // on, type 1 the first two, type 2 only at b, type 3 only at a (T means a promo opened).
        String[] expected = {"FFTT", "TTFF", "FTFT", "TFTF"};
        // The logics are refreshed once, not per type, so each type's expectation starts from what
        // the earlier types left.
        for (int type = 0; type < 4; type++) {
            AdUtils.onlineConfig.op_show = type;
            StringBuilder shown = new StringBuilder();
            for (String location : new String[]{"a", "b", "a", "b"}) {
                AdPlugin.inst.showInterstitial(location);
                shown.append(nextPromo() != null ? "T" : "F");
            }
            assertEquals("op_show " + type, expected[type], shown.toString());
        }
    }

    @Test
    public void opAndAdsStandInForEachOther() throws Exception {
        // Installed in the shadow PackageManager and weighted 100 against PROMO's 1, to show that
        // an installed package is skipped however heavy it is.
        String installed = "com.promo.installed";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = installed;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        start(installed + ":100", PROMO + ":1");

        // ads side: admob is not loaded yet, so the promo shows (and admob loads for the next call)
        weights(0, 1, "[{\"id\":\"admob\",\"weight\":1}]");
        AdPlugin.inst.showInterstitial("level");
        assertEquals(PROMO, nextPromo().getStringExtra("content.id"));
        AdPlugin.inst.showInterstitial("level");
        assertNull(nextPromo());
        // the installed promo is never picked
        weights(1, 0, "[]");
        for (int i = 0; i < 5; i++) {
            AdPlugin.inst.showInterstitial("level");
            assertEquals(PROMO, nextPromo().getStringExtra("content.id"));
        }
        // op side: no promo left that is not installed, so a network shows
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
        // Renaming PROMO to the installed id leaves only installed promos; loadFromPrefs re-reads
        // the stored JSON so the strategy sees the change.
        prefs.edit().putString("op_file_json", prefs.getString("op_file_json", "").replace(PROMO, installed)).commit();
        LocalWeightStrategy.getInstance().loadFromPrefs(game);
        weights(1, 0, "[{\"id\":\"fb\",\"weight\":1}]");
        // Zeroed so the check below can pass only if a network show stamped a new
        // lastInterShowTime.
        AdManager.instance.lastInterShowTime = 0;
        AdPlugin.inst.showInterstitial("level");
        assertNull(nextPromo());
        assertTrue(AdManager.instance.lastInterShowTime > 0);
    }

    /**
     * Calls selectAd(type) n times and returns one char per pick: the id after its first 10 chars
     * ("com.promo." is 10 long, so "a" or "b"), or "-" for null.
     */
    private static String picks(int type, int n) {
        StringBuilder picked = new StringBuilder();
        for (int i = 0; i < n; i++) {
            Interstitial.Content c = LocalWeightStrategy.getInstance().selectAd(type);
            picked.append(c == null ? "-" : c.id.substring(10));
        }
        return picked.toString();
    }

    @Test
    public void selectAdStrategies() throws Exception {
        start("com.promo.a:4", "com.promo.b:1");
        // 1: the heaviest first; a weight halves every 3 shows
        assertEquals("aaaaaab", picks(1, 7));
        // 0: random, degrading: weight 4 lasts 9 shows, weight 1 lasts 3
        LocalWeightStrategy.getInstance().loadFromPrefs(game);
        String random = picks(0, 13);
        // 9 picks of a plus 3 of b succeed in any order, so the first "-" is the 13th pick, at
        // index 12.
        assertTrue(random, random.indexOf('-') == 12);
        // 2: random, never degrading
        assertFalse(picks(2, 20).contains("-"));
        // shows counted by PluginActivity degrade the weight when the op file is read again
        PreferenceManager.getDefaultSharedPreferences(game).edit()
                .putInt(ResourceUtil.bytesToDigits("com.promo.a_s"), 3).commit();
        LocalWeightStrategy.getInstance().loadFromPrefs(game);
        // With 3 shows already counted, a starts at 2: three picks of a bring it to 1, and the
        // fourth pick is b.
        assertEquals("aaab", picks(1, 4));
    }

    /**
     * Depth-first search for the first view of the type; when asking for ImageView, the view must
     * also carry a tag, so untagged images are passed over. An ImageButton search has no tag
     * condition.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v) && (type != ImageView.class || v.getTag() != null)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void ownPromoShowAndClickAreCountedAndReported() throws Exception {
        start(PROMO + ":1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);

        AdPlugin.inst.showSplashInterstitial();
        Intent intent = nextPromo();
        // The splash promo carries a 5-second view duration, which the looper step below relies
        // on.
        assertEquals(5, intent.getIntExtra("view.duration", 0));
        // setup() runs the Activity through create, start and resume, after which the test expects
        // the show count, the op stat report and the logEvent.
        PluginActivity splash = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
        assertEquals(1, prefs.getInt(ResourceUtil.bytesToDigits(PROMO + "_s"), 0));
        // The trailing space matches only the bare /op_stat path with no query, so action=show
        // must be in the request body.
        assertTrue(server.await("/op_stat ").contains("action=show"));
        assertTrue(server.await("call=logEvent").contains("content_id=" + PROMO));
        assertFalse(splash.isFinishing());
        // Advancing the main looper by the 5 s of view.duration lets the splash finish itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        AdPlugin.inst.showOwnInterstitial();
        PluginActivity promo = Robolectric.buildActivity(PluginActivity.class, nextPromo()).setup().get();
        // The tagged image is the clickable one; the click is counted under the plain "<id>_c"
        // key, unlike the derived show key.
        find(promo.getWindow().getDecorView(), ImageView.class).performClick();
        assertEquals(1, prefs.getInt(PROMO + "_c", 0));
        // The click time stored here is what ReceiverTest uses to credit a later install.
        assertTrue(promo.getSharedPreferences("interstitial_clik", 0).getLong(PROMO, 0) > 0);
        assertTrue(server.await("action=click").contains("id=" + PROMO));
        assertNotNull(server.await("type=2"));
        assertEquals("market://details?id=" + PROMO, shadowOf(promo).getNextStartedActivity().getDataString());
    }

    @Test
    public void rewardInterstitialCallsBack() throws Exception {
        start(PROMO + ":1");
        assertTrue(AdPlugin.inst.canShowRewardInterstitial());
        // With network weight 3 and an fb entry, the listener gets 1 at once.
        weights(1, 3, "[{\"id\":\"fb\",\"weight\":1}]");
        AdPlugin.inst.showRewardInterstitial(listener);
        assertEquals("[1]", results.toString());

        // no network ready: the own promo, closed by the player
        weights(1, 3, "[]");
        AdPlugin.inst.showRewardInterstitial(listener);
        ActivityController<PluginActivity> promo = Robolectric.buildActivity(PluginActivity.class, nextPromo()).setup();
        // The ImageButton is the close control; the result is checked after pause, the step at
        // which the test expects the callback.
        find(promo.get().getWindow().getDecorView(), ImageButton.class).performClick();
        assertTrue(promo.get().isFinishing());
        promo.pause();
        assertEquals("[1, 1]", results.toString());

        // A control named openReward with value 1 turns reward interstitials off: the can-show
        // check is false and a show call reports 0 at once.
        Hashtable<String, Integer> off = new Hashtable<String, Integer>();
        off.put("openReward", 1);
        AdPlugin.inst.setControls(off);
        assertFalse(AdPlugin.inst.canShowRewardInterstitial());
        AdPlugin.inst.showRewardInterstitial(listener);
        assertEquals("[1, 1, 0]", results.toString());
    }

    @Test
    public void videoPlaysAndKeepsItsSpan() throws Exception {
        start(PROMO + ":1");
        assertTrue(AdPlugin.inst.canShowVideo(false));
        AdPlugin.inst.showVideoAd(listener, true);
        assertEquals("[1]", results.toString());

        // With vedio_span set, a second video right after the first passes only through
        // canShowVideo(true); vedio_on 0 then refuses even that, and showVideoAd reports 0.
        AdUtils.onlineConfig.vedio_span = 60;
        assertFalse(AdPlugin.inst.canShowVideo(false));
        assertTrue(AdPlugin.inst.canShowVideo(true));

        AdUtils.onlineConfig.vedio_on = 0;
        assertFalse(AdPlugin.inst.canShowVideo(true));
        AdPlugin.inst.showVideoAd(listener, true);
        assertEquals("[1, 0]", results.toString());
    }

    @Test
    public void videoNetworkNotReadyFallsToTheNextWeight() throws Exception {
        start(PROMO + ":1");
        // admob (first weight) without a unit id never loads
        AdManager.videoAdsByName.put("admob", new AdMobRewardedAdapter(game, "admob-app-id", ""));

        assertTrue(AdPlugin.inst.canShowVideo(false));
        AdPlugin.inst.showVideoAd(listener, true);

        assertEquals("[1]", results.toString());
        // fb holding the same listener shows that the call fell through to it.
        assertSame(listener, ((FbRewardedVideoAdapter) AdManager.videoAdsByName.get("fb")).listener);
    }

    @Test
    public void shortVideoPlaysVunglesShortPlacement() throws Exception {
        start(PROMO + ":1");
        assertTrue(AdPlugin.inst.canShowShortVedio());
        AdPlugin.inst.showShortVedioAd(listener);
        assertEquals("[1]", results.toString());

        // Index 3 of the video weights is the entry the test expects short videos to use; at
        // weight 0 they are unavailable and the call reports 0.
        AdUtils.adWeight.vedio.ads_weight[3].weight = 0;
        assertFalse(AdPlugin.inst.canShowShortVedio());
        AdPlugin.inst.showShortVedioAd(listener);
        assertEquals("[1, 0]", results.toString());
    }

    @Test
    public void fbLoadsInFlightAreNotRestarted() throws Exception {
        // A new list is set before start so it records only this test's loads; reset leaves it
        // null.
        List<Ad> inFlight = InterstitialAd.inFlight = new ArrayList<Ad>();
        start(PROMO + ":1");
        List<Ad> requested = new ArrayList<Ad>(inFlight);
        // The test expects start to begin two fb loads, the interstitial and the video.
        assertEquals(2, requested.size());
        // the game asks for the fb interstitial and video while both are still loading
        weights(0, 1, "[{\"id\":\"fb\",\"weight\":1}]");
        AdPlugin.inst.showInterstitial("level");
        // Zeroing the first video weight, admob's per the fallback test, sends the video call to
        // fb.
        AdUtils.adWeight.vedio.ads_weight[0].weight = 0;
        AdPlugin.inst.showVideoAd(listener, true);
        // Equal lists mean neither call began a new load while the first two were pending.
        assertEquals(requested, inFlight);
    }

    @Test
    public void fbVideoClosedEarlyCallsBackAndReloads() throws Exception {
        start(PROMO + ":1");
        // An early close reports 2, and fb is expected to be ready again afterward.
        RewardedVideoAd.closedEarly = true;
        AdUtils.adWeight.vedio.ads_weight[0].weight = 0;
        AdPlugin.inst.showVideoAd(listener, true);
        assertEquals("[2]", results.toString());
        assertTrue(AdManager.videoAdsByName.get("fb").isReady());
    }

    @Test
    public void admobTestVideoNotLoadedCallsBack() throws Exception {
        // Test mode is set before start, so it is on when the admob adapter below is used.
        AdPlugin.inst.setModeTestEnable("admob", "test-device");
        start(PROMO + ":1");
        // The same empty-unit-id adapter as in the fallback test, but with test mode on the
        // listener gets 0 instead of a fallback.
        AdManager.videoAdsByName.put("admob", new AdMobRewardedAdapter(game, "admob-app-id", ""));
        AdPlugin.inst.showVideoAd(listener, true);
        assertEquals("[0]", results.toString());
    }
}
