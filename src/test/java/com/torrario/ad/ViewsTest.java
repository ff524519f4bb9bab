/*
 * Robolectric tests that drive the ad plugin through AdPlugin.inst and check the views and state
 * it leaves in AdManager.instance. They cover the banner, native ads, the exit dialog with its
 * more-apps list, fallback from one ad network to another, the fb daily quota, store links, system
 * UI flags, the hash key and analytics events. Every test starts after TestGame.reset() and then
 * calls TestGame.start(). Several tests edit the loaded ad config through ad() and AdUtils, then
 * call initWithConfig() so the ads are rebuilt from the edited values. find() walks the view tree
 * to reach the views built by the plugin.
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
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cosplay.R;
import com.dataeye.database.LogDao;
import com.dataeye.model.EventRecord;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.torrario.ad.adapter.BannerAdapter;
import com.torrario.ad.adapter.FbBannerAdapter;
import com.torrario.ad.json.Weight;
import com.torrario.ad.nativead.AdMobBannerAdapter;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Runs before every test, so no test depends on what an earlier test left in the shared plugin
     * state.
     */
    @Before
    public void setUp() {
        TestGame.reset();
    }

    @Test
    public void bannerIsPlacedWhereAskedAndFollowsHideShow() {
        // The position is set between a reset and the second start, so the test checks that a
        // position given before start reaches the banner that this start builds.
        TestGame.start();
        TestGame.reset();
        AdPlugin.inst.setBannerPos(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
        Activity activity = TestGame.start();

        assertTrue(AdManager.instance.bannerAd instanceof AdMobBannerAdapter);
        View banner = find(activity.findViewById(android.R.id.content), AdView.class);
        // getRules() is indexed by verb; RelativeLayout.TRUE means the rule is set and 0 means it
        // is not.
        assertEquals(RelativeLayout.TRUE, rules(banner)[RelativeLayout.ALIGN_PARENT_TOP]);

        AdPlugin.inst.setBannerPos(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT);
        assertEquals(RelativeLayout.TRUE, rules(banner)[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Moving the banner must also clear the old verb, or the view would keep both the top and
        // the bottom rule.
        assertEquals(0, rules(banner)[RelativeLayout.ALIGN_PARENT_TOP]);
        AdPlugin.inst.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        AdPlugin.inst.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void nativeAdFillsTheBannerContainerAndHideEmptiesIt() {
        Activity activity = TestGame.start();
        ViewGroup container = AdManager.instance.bannerContainer;

        // A 300x250 request is expected to be served by the AdMob express ad.
        AdPlugin.inst.showNative(activity, 300, 250, 0, 0);
        assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);
        // the only express id is taken: the fb native rect is next in the weight
        AdPlugin.inst.showNative(activity, 320, 50, 0, 0);
        // The fb stub NativeAd uses its placement id as the title, so this text shows that the fb
        // native ad was chosen.
        assertEquals("fb-native-id", text(container.getChildAt(0), R.id.native_ad_title));
        AdPlugin.inst.hideNative();
        // Hiding the native ad removes its views from the container; making them invisible would
        // not pass this check.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void backShowsTheExitDialogWithTheQuitAdAndTheMoreAppsList() throws Exception {
        TestGame.Server server = new TestGame.Server();
        Context app = RuntimeEnvironment.getApplication();
        String icon = server.url("/ic_other.png");
        // Holds three apps: this game's own package, one whose intent names a component that
        // nothing resolves, and one that will be made to look installed.
        String more = "{'interstitial':{'apps':[]},'more':["
                + "{'id':'com.cosplay','name':'This game','icon':'" + server.url("/ic_self.png") + "'},"
                + "{'id':'com.other.game','name':'Other','icon':'" + icon + "','intent':{'component':'com.missing.store'}},"
                + "{'id':'com.installed.game','name':'Installed','icon':'" + server.url("/ic_inst.png") + "'}]}";
        // The single quotes are turned into double quotes so the stored string is valid JSON.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("op_file_json", more.replace('\'', '"')).putInt("op_version", 1).commit();
        // A launcher activity is registered for com.installed.game, so the package manager reports
        // that app as installed and launchable.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.installed.game";
        launcher.activityInfo.name = "com.installed.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.installed.game"), launcher);
        Activity activity = TestGame.start();

        // The return value true means the back press was taken by the plugin and the exit dialog
        // is shown.
        assertTrue(AdPlugin.inst.onBackPressed());
        ViewGroup exit = (ViewGroup) AdManager.instance.exitContainer.getChildAt(0);
        assertNotNull(find(exit, NativeContentAdView.class));
        exitButton(exit, 1).performClick();
        ViewGroup list = (ViewGroup) AdManager.instance.exitBanner;
        assertEquals(View.VISIBLE, list.getVisibility());

        ViewGroup apps = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        // There are three entries but only two rows, because the entry for this game's own package
        // com.cosplay is left out of the list.
        assertEquals(2, apps.getChildCount());
        assertEquals("Other", ((TextView) find(apps.getChildAt(0), TextView.class)).getText().toString());
        server.await(3);
        // The icon is saved to the cache without blocking this thread, so the test polls up to 50
        // times at 50 ms, about 2.5 s, before it checks for the file.
        for (int i = 0; i < 50 && !new File(ResourceUtil.cachePath(icon)).exists(); i++) Thread.sleep(50);
        assertTrue(new File(ResourceUtil.cachePath(icon)).exists());
        ImageView iconView = find(apps.getChildAt(0), ImageView.class);
        // A Robolectric shadow bitmap records the path it was decoded from, which proves the row
        // shows the cached file.
        assertEquals(ResourceUtil.cachePath(icon), shadowOf(((BitmapDrawable) iconView.getDrawable()).getBitmap()).getCreatedFromPath());

        apps.getChildAt(1).performClick();
        // The installed app is opened through its launcher activity rather than through the store.
        assertEquals("com.installed.game", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.other.game")), store);
        // With this set, Robolectric throws when an intent resolves to nothing, so the
        // unregistered com.missing.store component cannot count as started and the click is
        // expected to end at the market page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        apps.getChildAt(0).performClick();
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());

        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the list's first child closes the list.
        assertEquals(View.GONE, list.getVisibility());
        AdPlugin.inst.showMoreApps();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Button 0 is the cancel button; it hides the whole exit dialog.
        exitButton(exit, 0).performClick();
        assertEquals(View.GONE, exit.getVisibility());
        server.stop();
    }

    @Test
    public void exitDialogFallsBackFromAdmobToFbToTheBanner() throws Exception {
        TestGame.start();
        // An empty advancedid takes AdMob out of the quit view, so the fb native ad is shown in
        // its place.
        ad("admob").put("advancedid", "");
        AdManager.instance.initWithConfig();
        AdPlugin.inst.switchQuitViewInUIThread();
        assertEquals("fb-native-id", text(AdManager.instance.exitContainer, R.id.native_ad_title));

        // With the fb native id also empty, the same banner AdView object is moved into the exit
        // container; no new banner is created.
        ad("fb").put("nativeid", "");
        AdManager.instance.initWithConfig();
        AdPlugin.inst.switchQuitViewInUIThread();
        View shown = find(AdManager.instance.exitContainer, AdView.class);
        assertSame(AdManager.instance.bannerView, shown);

        // native ads switched off at start: the banner, with no native ad to look at
        AdManager.instance.activity.getSharedPreferences("adplugin", 0).edit().putInt("openNative", 1).commit();
        // The openNative preference is set before the reset and the new start, so the test expects
        // start to read it.
        TestGame.reset();
        TestGame.start();
        assertTrue(AdPlugin.inst.onBackPressed());
        assertSame(AdManager.instance.bannerView, find(AdManager.instance.exitContainer, AdView.class));
    }

    @Test
    public void fbNativeAdTakesClicksOnTheExitAndTheRectView() throws Exception {
        Activity activity = TestGame.start();
        // With no advanced id and no express ids, the fb native ad serves both the exit view and
        // the rect.
        ad("admob").put("advancedid", "").put("expressids", new JSONArray());
        AdManager.instance.initWithConfig();
        AdPlugin.inst.switchQuitViewInUIThread();
        // The exit title is checked before showNative, because the stub NativeAd clears the click
        // listeners of the views it registered before whenever it registers new ones.
        assertTrue(AdManager.instance.exitContainer.findViewById(R.id.native_ad_title).hasOnClickListeners());
        AdPlugin.inst.showNative(activity, 320, 50, 0, 0);
        assertTrue(AdManager.instance.bannerContainer.findViewById(R.id.native_ad_title).hasOnClickListeners());
    }

    @Test
    public void bannerFallsBackWhenItsIdIsEmpty() throws Exception {
        TestGame.start();
        // The first two cases put AdMob first and the last two put fb first: an empty id falls
        // back to the other network, and two empty ids give no banner at all.
        assertTrue(bannerWith("admob", "", "fb-banner-id") instanceof FbBannerAdapter);
        assertNull(bannerWith("admob", "", ""));
        assertTrue(bannerWith("fb", "admob-banner-id", "") instanceof AdMobBannerAdapter);
        assertTrue(bannerWith("fb", "admob-banner-id", "fb-banner-id") instanceof FbBannerAdapter);
    }

    @Test
    public void fbIsLeftOutOnceItsDailyQuotaIsReachedOrOutsideUs() throws Exception {
        Activity activity = TestGame.start();
        // This sets a limit of two fb requests a day.
        AdUtils.onlineConfig.fbActivate = 2;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("us");

        // the fb banner and the fb native ad take the two requests of the day
        assertTrue(bannerWith("fb", "admob-banner-id", "fb-banner-id") instanceof FbBannerAdapter);
        // The quota is used up, so this banner falls back to AdMob.
        assertTrue(bannerWith("fb", "admob-banner-id", "fb-banner-id") instanceof AdMobBannerAdapter);
        assertEquals(2, activity.getSharedPreferences("adplugin", 0).getInt("FbRequestCount", 0));
        // Moving the last request time back 24 hours, which is 86,400,000 ms, opens the quota
        // again.
        AdManager.instance.fbRequestTime -= 24L * 3600L * 1000L;
        assertTrue(AdManager.instance.checkFbQuota(false));

        shadowOf(tm).setSimCountryIso("fr");
        // With a SIM country other than "us", fb is refused even though the quota is open.
        assertFalse(AdManager.instance.checkFbQuota(false));
    }

    @Test
    public void linksOpenTheUrlAndTheStorePages() throws Exception {
        TestGame.Server server = new TestGame.Server();
        Activity activity = TestGame.start();

        AdPlugin.inst.share(server.url("/game"));
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shared.getAction());
        assertEquals(server.url("/game"), shared.getDataString());
        AdPlugin.inst.rate();
        // rate() opens the market page of this app's own package.
        assertEquals("market://details?id=com.cosplay", shadowOf(activity).getNextStartedActivity().getDataString());
        AdPlugin.inst.viewAppInMarket("com.other.game");
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        server.stop();
    }

    @Test
    public void systemUiHashKeyAndLanguage() throws Exception {
        Activity activity = TestGame.start();
        // A fixed certificate gives a hash key that can be predicted.
        byte[] cert = {1, 2, 3, 4};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.cosplay").signatures =
                new Signature[]{new Signature(cert)};

        AdPlugin.inst.hideSystemUI();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int wanted = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Only the three wanted bits are compared, so other visibility flags set on the view do
        // not fail the test.
        assertEquals(wanted, flags & wanted);
        // The name "SHA" selects SHA-1. Base64.DEFAULT adds a trailing newline, so getHashKey() is
        // expected to return that newline as well.
        String sha = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.DEFAULT);
        assertEquals(sha, AdPlugin.inst.getHashKey());
        // This relies on the English default locale of the test environment.
        assertEquals("English", AdPlugin.inst.getLanguage());
    }

    @Test
    public void lifecycleReachesTheAnalytics() {
        // This is set before start, so the analytics are started with the key that events()
        // queries.
        AdPlugin.inst.setDataEye("views-key", "views-channel", false);
        TestGame.start();

        AdPlugin.inst.onStart();
        AdPlugin.inst.onResume();
        AdPlugin.inst.onPause();
        // onStart adds no event; resume and pause each store one event.
        assertEquals("[pause, resume]", events().toString());
        AdPlugin.inst.onStop();
        AdPlugin.inst.onDestroy();
        // The store is expected to be empty after stop and destroy, the same result as the DCAgent
        // stub gives when it uploads, because it deletes the events it loads.
        assertEquals("[]", events().toString());
    }

    /**
     * Reads the ids of the events stored under views-key. It then clears LogDao.loadedIds, because
     * the stub's upload deletes every id in that set; without this, ids loaded here would be
     * deleted by a later upload.
     */
    private static List<String> events() {
        List<String> ids = new ArrayList<String>();
        for (Object e : LogDao.getInstance().queryEvents("views-key", LogDao.getHelper().getDatabase())) {
            ids.add(((EventRecord) e).eventId);
        }
        LogDao.clearLoadedIds();
        return ids;
    }

    /**
     * Sets id1 for both networks and swaps the two weights when needed so that first is at index
     * 0; for example, [admob, fb] with first "fb" becomes [fb, admob]. Only entries 0 and 1 are
     * considered. bannerAd is cleared so the result comes from this initWithConfig() call alone.
     */
    private static BannerAdapter bannerWith(String first, String admobId, String fbId) throws Exception {
        ad("admob").put("id1", admobId);
        ad("fb").put("id1", fbId);
        Weight.AdsWeight[] w = AdUtils.adWeight.banner.ads_weight;
        if (!w[0].id.equals(first)) {
            Weight.AdsWeight t = w[0];
            w[0] = w[1];
            w[1] = t;
        }
        AdManager.instance.bannerAd = null;
        AdManager.instance.initWithConfig();
        return AdManager.instance.bannerAd;
    }

    /**
     * Returns the config object itself rather than a copy, so put() on it changes what
     * initWithConfig() reads. Returns null when no config has that "ad" value.
     */
    private static JSONObject ad(String name) {
        for (int i = 0; i < AdUtils.adConfigs.length(); i++) {
            if (name.equals(AdUtils.adConfigs.optJSONObject(i).optString("ad"))) {
                return AdUtils.adConfigs.optJSONObject(i);
            }
        }
        return null;
    }

    private static int[] rules(View v) {
        return ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules();
    }

    /**
     * Throws a NullPointerException when root has no view with this id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // exit dialog buttons: 0 cancel, 1 more, 2 ok
    private static View exitButton(ViewGroup exit, int i) {
        // Child 2 of the dialog is the button row; each button sits inside its own group as child
        // 0.
        return ((ViewGroup) ((ViewGroup) exit.getChildAt(2)).getChildAt(i)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
