/*
 * Holds one shared manager that starts the analytics SDKs for an activity, builds the banner,
 * exit, native, interstitial and video ad adapters from the remote configs held in AdUtils, and
 * decides which adapter to show on each request. init must run first: it stores the activity,
 * reads the on/off switches from the "adplugin" preferences and starts analytics. initWithConfig
 * then fills the static lists and name maps that every show method reads. Each show path checks
 * its enable flag and allAdsClosed, picks an adapter from the AdUtils weight tables, and falls
 * back to another network or queues a load when the picked one is not ready. The lifecycle methods
 * pass pause, resume and destroy to the adapters in allAds and videoAds.
 */
package com.torrario.ad;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dataeye.DCAgent;
import com.torrario.ad.adapter.AdAdapter;
import com.torrario.ad.adapter.BannerAdapter;
import com.torrario.ad.adapter.ChartboostAdapter;
import com.torrario.ad.adapter.ChartboostRewardedAdapter;
import com.torrario.ad.adapter.FbBannerAdapter;
import com.torrario.ad.adapter.FbInterstitialAdapter;
import com.torrario.ad.adapter.FbNativeAdLoader;
import com.torrario.ad.adapter.FbRewardedVideoAdapter;
import com.torrario.ad.adapter.UnityAdapter;
import com.torrario.ad.adapter.VungleAdapter;
import com.torrario.ad.adapter.XmediaAdManager;
import com.torrario.ad.nativead.AdMobBannerAdapter;
import com.torrario.ad.nativead.AdMobInterstitialAdapter;
import com.torrario.ad.nativead.AdMobMRectAdapter;
import com.torrario.ad.nativead.AdMobRewardedAdapter;
import com.torrario.ad.nativead.AdmobNativeAdapter;
import com.torrario.ad.interstitial.InterstitialAdapter;
import com.torrario.ad.interstitial.LocalWeightStrategy;
import com.torrario.ad.showlogic.ShowLogics;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.DateUtil;
import com.torrario.ad.util.DeviceUtil;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.NetUtil;
import com.torrario.ad.util.ResourceUtil;
import com.torrario.ad.view.ExitView;
import com.torrario.ad.view.MoreAppsView;
import com.torrario.ad.json.AppInfo;
import com.torrario.ad.json.Weight;
import com.torrario.ad.json.op.App;
import com.torrario.ad.json.op.Interstitial;
import com.stats.AdStats;
import com.umeng.analytics.game.UMGameAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理广告的使用
 */
public class AdManager {

	/**
	 * Created when the class loads; createBanner reaches the FB quota check through this instance
	 * rather than through this.
	 */
	public static AdManager	instance			= new AdManager();

	/**
	 * Set by init; preferences, views and runOnUiThread all go through it, so calling almost any
	 * other method before init throws a NullPointerException.
	 */
	public Activity			activity;

	public boolean			enabled				= true;

	/**
	 * DCAgent starts in init only when this and dataEyeChannel are both non-null, so both must be
	 * set before init.
	 */
	public String			dataEyeAppKey		= null;

	public String			dataEyeChannel		= null;

	/**
	 * AdStats starts in init only when this is non-null and non-empty.
	 */
	public String			tjAppId				= null;

	/**
	 * Base URL passed to AdStats.init together with tjAppId.
	 */
	public String			statsUrl			= "http://tracker.example/index.php?";

	/**
	 * Banner position saved by setBannerPosition when no banner adapter exists yet; -1 means
	 * nothing is pending, and createBanner applies it once the adapter is built.
	 */
	int						bannerX				= -1;

	int						bannerY				= -1;

	/**
	 * Passed, with admobSmartBanner, to every AdMobBannerAdapter that createBanner builds.
	 */
	boolean					admobBannerVisible	= true;

	boolean					admobSmartBanner	= true;

	/**
	 * The per-format switches below are true when that format may show; loadPrefs and
	 * applyRemoteSwitches set each one from a stored int, where 0 means on.
	 */
	public boolean			bannerEnabled		= true;

	public boolean			splashEnabled		= true;

	public boolean			interEnabled		= true;

	public boolean			videoEnabled		= true;

	public boolean			exitEnabled			= true;

	public boolean			nativeEnabled		= true;

	public boolean			rewardEnabled		= true;

	/**
	 * Master off switch: loadPrefs reads it from preferences and updateFipState recomputes it.
	 * While it is true, nearly every init and show path returns early or exits.
	 */
	public boolean			allAdsClosed		= false;

	/**
	 * Launch counter: loadPrefs increments and stores it on each call, and updateFipState uploads
	 * it.
	 */
	public int				startCount			= 0;

	/**
	 * -1 means no code is saved. saveFipCode writes only the preference, so this field takes the
	 * new value at the next loadPrefs.
	 */
	public int				fipCode				= -1;

	/**
	 * FB requests counted in the current 24-hour window that starts at fbRequestTime (epoch
	 * milliseconds); checkFbQuota resets and persists both.
	 */
	public int				fbRequestCount		= 0;

	public long				fbRequestTime		= 0;

	/**
	 * In seconds (currentTimeMillis / 1000), to match the interstitial_span check in
	 * isInterSpanOk.
	 */
	public long				lastInterShowTime	= 0;

	/**
	 * In seconds, compared with vedio_span in isVideoSpanOk; set only by showVideoAd.
	 */
	public long				lastVideoShowTime;

	/*
	 * ad members
	 */
	public static List<AdAdapter>			allAds			= new ArrayList<AdAdapter>();

	/**
	 * Interstitial adapters keyed by network name or by op content id. pickWeighted counts only
	 * weights whose id has an entry here. initInterstitials adds entries without clearing, so a
	 * second init adds duplicate list items and replaces map entries.
	 */
	public static Map<String, AdAdapter>	adsByName		= new HashMap<String, AdAdapter>();

	/**
	 * Holds rewarded and video adapters; onResume, onPause and onDestroy walk it to reach the
	 * Vungle and AdMob rewarded adapters.
	 */
	public static List<AdAdapter>			videoAds		= new ArrayList<AdAdapter>();

	/**
	 * Looked up by pickVideoAd and by the test branches of canShowVideo and showVideoAd.
	 */
	public static Map<String, AdAdapter>	videoAdsByName	= new HashMap<String, AdAdapter>();

	/**
	 * Holds only the Xmedia reward adapter and the Vungle delegate; pickRewardVideoAd reads only
	 * this map.
	 */
	public static Map<String, AdAdapter>	rewardAdsByName	= new HashMap<String, AdAdapter>();

	/**
	 * bannerContainer hosts native ad views and is created only when native ads are initialised;
	 * exitContainer is created on the first showExitAd.
	 */
	public RelativeLayout					bannerContainer, exitContainer;

	public static boolean					initialized		= false;

	/**
	 * Created with admobNative only when native ads are enabled; showNativeAd reads its rectView
	 * and showExitAd reads its exitView.
	 */
	private FbNativeAdLoader				fbBanner;

	VungleAdapter							vungleVideo;

	public UnityAdapter						unityVideo;

	AdMobMRectAdapter						admobNativeBanner;

	AdmobNativeAdapter						admobNative;

	View									bannerView;

	View									exitBanner;

	/**
	 * When non-null, this decides show timing in showInterstitial in place of the ShowLogics
	 * strategy.
	 */
	protected AdPlugin.InterstitialShowLogic	interShowLogic;

	/**
	 * Must run before initWithConfig; it records the open time, loads the switches and starts the
	 * analytics and util helpers that later calls rely on.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		logVersion(activity);
		SharedPreferences		preferences	= PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor		editor				= preferences.edit();
		// Goes to the default preferences file, not the "adplugin" file that the other settings
		// use.
		editor.putLong("latest.open", System.currentTimeMillis()).commit();
		loadPrefs();

		ResourceUtil.init(activity);
		DeviceUtil.init(activity);

		UMGameAgent.setDebugMode(false);
		UMGameAgent.init(this.activity);

		if (dataEyeAppKey != null && dataEyeChannel != null) {
			Logger.debug("AdPlugin", "start dataeye");
			DCAgent.setDebugMode(false);
			DCAgent.initConfig(this.activity, dataEyeAppKey, dataEyeChannel);
		}

		if (tjAppId != null && !tjAppId.isEmpty()) {
			Logger.debug("AdPlugin", "start tjsdk");
			AdStats.init(this.activity, statsUrl, tjAppId);
		}


		AdUtils.init(this.activity);
	}

	/**
	 * A stored 0, or a missing key (which defaults to 0), turns a format on; any other value turns
	 * it off. For example, openBanner=1 makes bannerEnabled false. The "openVedio" key must match
	 * the spelling used in applyRemoteSwitches.
	 */
	private void loadPrefs() {
		SharedPreferences preferences = activity.getSharedPreferences("adplugin", Context.MODE_PRIVATE);
		bannerEnabled = 0 == preferences.getInt("openBanner", 0);
		interEnabled = 0 == preferences.getInt("openInter", 0);
		videoEnabled = 0 == preferences.getInt("openVedio", 0);
		exitEnabled = 0 == preferences.getInt("openExit", 0);
		splashEnabled = 0 == preferences.getInt("openSplash", 0);
		nativeEnabled = 0 == preferences.getInt("openNative", 0);
		rewardEnabled = 0 == preferences.getInt("openReward", 0);
		allAdsClosed = preferences.getBoolean("isCloseAllAd", false);
		fbRequestCount = preferences.getInt("FbRequestCount", 0);
		fbRequestTime = preferences.getLong("FbRequestTime", 0);
		fipCode = preferences.getInt("FipCode", -1);
		startCount = preferences.getInt("StartCount", 0);
		// Every call counts as one launch, so calling loadPrefs twice in a run counts two.
		startCount = startCount + 1;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("StartCount", startCount);
		editor.commit();
	}

	/**
	 * Must run before initWithConfig asks XmediaAdManager for adapters or binds the activity.
	 */
	public void initSdk(Application app, String zoneId, String placementId) {
		XmediaAdManager.instance.init(app, zoneId, placementId);
	}

	public void saveFipCode(int code) {
		SharedPreferences preferences = activity.getSharedPreferences("adplugin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("FipCode", code);
		editor.commit();
	}

	/**
	 * Stores every key it receives, including unknown ones, so loadPrefs reads them on the next
	 * launch, and updates matching flags case-insensitively. Turning the banner off hides it at
	 * once, but turning it back on does not show it again until resumeBanner.
	 */
	public void applyRemoteSwitches(Hashtable<String, Integer> switches) {
		if (switches != null) {
			SharedPreferences preferences = activity.getSharedPreferences("adplugin", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			for (String key : switches.keySet()) {
				int v = switches.get(key);
				editor.putInt(key, v);
				if (key.equalsIgnoreCase("openBanner")) {
					bannerEnabled = (v == 0);
					if (!bannerEnabled) {
						pauseBanner();
					}
				} else if (key.equalsIgnoreCase("openInter")) {
					interEnabled = (v == 0);
				} else if (key.equalsIgnoreCase("openVedio")) {
					videoEnabled = (v == 0);
				} else if (key.equalsIgnoreCase("openExit")) {
					exitEnabled = (v == 0);
				} else if (key.equalsIgnoreCase("openSplash")) {
					splashEnabled = (v == 0);
				} else if (key.equalsIgnoreCase("openNative")) {
					nativeEnabled = (v == 0);
				} else if (key.equalsIgnoreCase("openReward")) {
					rewardEnabled = (v == 0);
				}
			}
			editor.commit();
		}
	}

	/**
	 * 0 enables debug and log output, 1 only log, 3 only debug; 2 and any other value disable
	 * both.
	 */
	public void setLogLevel(int level) {
		if (level == 0) {
			Logger.debugEnabled = true;
			Logger.logEnabled = true;
		} else if (level == 1) {
			Logger.debugEnabled = false;
			Logger.logEnabled = true;
		} else if (level == 3) {
			Logger.debugEnabled = true;
			Logger.logEnabled = false;
		} else {
			Logger.debugEnabled = false;
			Logger.logEnabled = false;
		}
	}



	/**
	 * Reads the PLUGIN_VERSION meta-data entry from the manifest; the test-flag lines use error
	 * level so they appear even at low log settings.
	 */
	private void logVersion(Context context) {
		StringBuffer version = new StringBuffer();
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version.append("AdPlugin version:").append(ai.metaData.getString("PLUGIN_VERSION"));
			Logger.info(version.toString());
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("AdPlugin", e.getMessage());
		}
		if (Logger.debugEnabled) {
			Logger.error("AdPlugin", " log debug open");
		}
		if (AdConfig.fbTest) {
			Logger.error("AdPlugin", "??????????????????????? fb test open");
		}
		if (AdConfig.admobTest) {
			Logger.error("AdPlugin", "???????????????????????  admob test open");
		}
		if (AdConfig.adColonyTest) {
			Logger.error("AdPlugin", "???????????????????????  ADCOLONY_TEST test open");
		}
		if (AdConfig.vungleTest) {
			Logger.error("AdPlugin", "???????????????????????  VUNGLE_TEST test open");
		}
		if (AdConfig.unityTest) {
			Logger.error("AdPlugin", "???????????????????????  UNITY_TEST test open");
		}

	}

	/**
	 * Limits FB requests only when onlineConfig sets fbActivate above 0: then it allows up to
	 * fbActivate requests per 24 hours, and only when DeviceUtil.isUsSim is true. With addRequest
	 * true, an allowed call uses up one request. Example: fbActivate=3 and count 2 gives true and
	 * count 3; the next call gives false until the window resets.
	 */
	public boolean checkFbQuota(boolean addRequest) {
		boolean canRequest = true;
		boolean addCount = false;
		if (AdUtils.onlineConfig != null && AdUtils.onlineConfig.fbActivate > 0) {
			// the request count is reset once a day
			if (System.currentTimeMillis() - fbRequestTime >= AlarmManager.INTERVAL_DAY) {
				fbRequestCount = 0;
				fbRequestTime = System.currentTimeMillis();
				SharedPreferences pre = activity.getSharedPreferences("adplugin", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit().putLong("FbRequestTime", fbRequestTime).putInt("FbRequestCount", 0);
				editor.commit();
			}
			if (fbRequestCount < AdUtils.onlineConfig.fbActivate && DeviceUtil.isUsSim(activity)) {
				if (addRequest) {
					addCount = true;
				}
			} else {
				canRequest = false;
			}
		}
		if (addCount) {
			fbRequestCount++;
			SharedPreferences pre = activity.getSharedPreferences("adplugin", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit().putInt("FbRequestCount", fbRequestCount);
			editor.commit();
		}
		return canRequest;
	}

	/**
	 * With no saved code, a non-empty fipUrl closes all ads and uploads startCount, an empty one
	 * opens them, and a missing config closes them. With a saved code, 0 closes ads and any other
	 * value opens them.
	 */
	public void updateFipState() {
		if (fipCode < 0) {
			if (AdUtils.onlineConfig != null) {
				if (AdUtils.onlineConfig.fipUrl != null && !AdUtils.onlineConfig.fipUrl.isEmpty()) {
					allAdsClosed = true;
					NetUtil.uploadStat(startCount);
				} else {
					Logger.error("AdPlugin", "fips url is empty");
					allAdsClosed = false;
				}
			} else {
				Logger.error("AdPlugin", "online config is null, fips url is null");
				allAdsClosed = true;
			}
		} else {
			allAdsClosed = (fipCode == 0);
		}
	}

	/**
	 * Requires AdUtils.adConfigs to be loaded; if it is null, nothing is built and every adapter
	 * list stays empty.
	 */
	public void initWithConfig() {
		Logger.debug("AdPlugin", "init With Config ");
		// Runs first because every later step here checks allAdsClosed.
		updateFipState();
		if (AdUtils.adConfigs == null) {
			Logger.error("AdPlugin", "online config is null!");
			return;
		} else {
			// Binds the Xmedia manager unless the online config sets xmediaActiveate to a nonzero
			// value.
			if (AdUtils.onlineConfig == null || (AdUtils.onlineConfig != null && AdUtils.onlineConfig.xmediaActiveate == 0)) {
				XmediaAdManager.instance.bindActivity(activity);
			}
			if (bannerEnabled && !allAdsClosed) {
				bannerView = createBanner(AdUtils.adConfigs);
			}
			if (exitEnabled && !allAdsClosed && AdUtils.opConfig != null) {
				ResourceUtil.prepareCache(activity, AdUtils.opConfig);
				exitBanner = createQuitView(AdUtils.opConfig.more);
				if (exitBanner != null) {
					activity.addContentView(exitBanner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				}
			}
			if (!allAdsClosed)
				initInterstitials(AdUtils.adConfigs);
			boolean initNativeAd = false;
			if ((nativeEnabled) && !allAdsClosed) {
				initNativeAd = true;
			}
			if (initNativeAd) {
				fbBanner = new FbNativeAdLoader(activity);
				admobNative = new AdmobNativeAdapter(activity);
				bannerContainer = new RelativeLayout(activity);
				bannerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				activity.addContentView(bannerContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				// The FB and AdMob test modes load a single test ad and return, so the config loop
				// below never runs in those modes.
				if (AdConfig.fbTest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					fbBanner.load(null);
					return;
				}
				if (AdConfig.admobTest) {
					admobNative.initAdIds(null);
					return;
				}
				JSONArray ads = AdUtils.adConfigs;
				if (ads != null) {
					for (int i = 0; i < ads.length(); i++) {
						JSONObject item = ads.optJSONObject(i);
						if (item != null) {
							String type = item.optString("ad");
							if (type != null && type.equals("admob") == true) {
								admobNative.initAdIds(item);
							} else if (type != null && type.equals("fb") == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && checkFbQuota(true) == true) {
								fbBanner.load(item);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The returned view is the AdMobMRectAdapter's adView, which showExitAd uses as a fallback;
	 * the real banner goes into bannerAd. The second loop walks the banner weights in list order:
	 * the first "admob" or "fb" entry decides, falling back to the other network and then to
	 * Xmedia. The weight values themselves are ignored here.
	 */
	private View createBanner(JSONArray ads) {
		String admobId = "";
		String fbId = "";
		View bannerView = null;
		try {
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.optJSONObject(i);
				if (ad != null) {
					String type = ad.optString("ad");
					if (type != null && type.isEmpty() == false) {
						if ("admob".equals(type)) {
							// A later admob entry replaces both the id and the MRect adapter, so
							// the last matching config entry wins.
							admobId = ad.optString("id1");
							admobNativeBanner = new AdMobMRectAdapter(activity, admobId);
							bannerView = admobNativeBanner.adView;
						} else if ("fb".equals(type)) {
							fbId = ad.optString("id1");

						}

					}
				}
			}
			Weight.AdsWeight[] weights = AdUtils.adWeight.banner.ads_weight;
			for (int i = 0; i < weights.length; i++) {
				if ("admob".equals(weights[i].id)) {
					if (admobId == null || admobId.isEmpty()) {
						if (fbId != null && fbId.isEmpty() == false) {
							bannerAd = new FbBannerAdapter(activity, fbId);
						} else {
							bannerAd = XmediaAdManager.instance.getBannerAdapter();
						}
					} else {
						bannerAd = new AdMobBannerAdapter(activity, admobBannerVisible, admobSmartBanner, admobId);
					}
					break;
				} else if ("fb".equals(weights[i].id)) {
					if (fbId == null || fbId.isEmpty()) {

						if (admobId != null && admobId.isEmpty() == false) {
							bannerAd = new AdMobBannerAdapter(activity, admobBannerVisible, admobSmartBanner, admobId);

						} else {
							bannerAd = XmediaAdManager.instance.getBannerAdapter();
						}
					} else {
						// Example: with weights [fb, admob], an fbId set but the quota used up,
						// and an admobId present, the result is an AdMobBannerAdapter.
						if (AdManager.instance.checkFbQuota(true) == false) {
							if (admobId != null && admobId.isEmpty() == false) {
								bannerAd = new AdMobBannerAdapter(activity, admobBannerVisible, admobSmartBanner, admobId);
							} else {
								bannerAd = XmediaAdManager.instance.getBannerAdapter();
							}
						} else {
							bannerAd = new FbBannerAdapter(activity, fbId);
						}
					}
					break;
				} else if ("xmedia".equals(weights[i].id)) {
					// Xmedia stops the loop only when it returns an adapter; otherwise later
					// weights are still tried.
					bannerAd = XmediaAdManager.instance.getBannerAdapter();
					if (bannerAd != null) {
						break;
					}
				}
			}
			if (bannerX != -1 && bannerAd != null) {
				bannerAd.setLayoutRule(bannerX, bannerY);
			}
		} catch (Exception e) {
			Logger.error("AdPlugin", "init banner exception:" + e.getMessage());
		}
		if (bannerAd != null) {
			AdStats.report(bannerAd.getName(), 0);
		}
		return bannerView;

	}

	/**
	 * Stays hidden until showExitBanner makes it visible.
	 */
	private View createQuitView(App[] op) {
		View view = MoreAppsView.buildMoreAppsView(op, activity);
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Each test flag registers one test adapter and returns, so the remote config is ignored in
	 * that mode. Otherwise the Xmedia adapters are registered first, then one adapter per network
	 * entry in the config.
	 */
	private void initInterstitials(JSONArray ads) {
		if (AdConfig.admobTest) {
			AdMobInterstitialAdapter admobInter = new AdMobInterstitialAdapter(activity, "ca-app-pub-3940256099942544~3347511713");
			admobInter.load();
			allAds.add(admobInter);
			adsByName.put("admob", admobInter);

			AdMobRewardedAdapter admobVideo = new AdMobRewardedAdapter(activity, "YOUR_ADMOB_APP_ID", "YOUR_ADMOB_REWARDED_UNIT_ID");
			videoAds.add(admobVideo);
			videoAdsByName.put("admob", admobVideo);

			return;
		} else if (AdConfig.fbTest) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				FbInterstitialAdapter fbInter = new FbInterstitialAdapter(activity);
				if (fbInter.init(null)) {
					allAds.add(fbInter);
					adsByName.put("fb", fbInter);
				}
			}
			return;
		} else if (AdConfig.vungleTest) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				vungleVideo = new VungleAdapter(activity, null, null, null);
				videoAds.add(vungleVideo);
				videoAdsByName.put("vungle", vungleVideo);
			}
			return;
		} else if (AdConfig.unityTest) {
			UnityAdapter unityVideo = new UnityAdapter(activity, null);
			videoAds.add(unityVideo);
			videoAdsByName.put("unity", unityVideo);
			return;
		} else if (AdConfig.defaultTest) {
		}

		{
			{
				// The Xmedia rect adapter goes into the video tables and its reward adapter into
				// the reward map, both under the name "xmedia".
				AdAdapter xmediaInter = XmediaAdManager.instance.getInterstitialAdapter();
				if (xmediaInter != null) {
					allAds.add(xmediaInter);
					adsByName.put("xmedia", xmediaInter);
				}
				AdAdapter xmediaRectInter = XmediaAdManager.instance.getRectAdapter();
				if (xmediaRectInter != null) {
					videoAds.add(xmediaRectInter);
					videoAdsByName.put("xmedia", xmediaRectInter);

				}
				AdAdapter xmediaReward = XmediaAdManager.instance.getRewardAdapter();
				if (xmediaReward != null) {
					videoAds.add(xmediaReward);
					rewardAdsByName.put("xmedia", xmediaReward);
				}

			}
			try {
				// The reward switch also enables the interstitial and video lists, because
				// showInterstitialAd and the video shows draw from these same lists.
				boolean interOk = interEnabled || rewardEnabled;
				boolean videoOk = videoEnabled || rewardEnabled;

				for (int i = 0; i < ads.length(); i++) {
					JSONObject item = ads.optJSONObject(i);
					if (item != null) {
						String type = item.optString("ad");
						if (type != null && type.isEmpty() == false) {
							if (type.equalsIgnoreCase("admob") && interOk) {
								// id2 is the interstitial unit; a rewarded adapter is added only
								// when both id3 and appid are present.
								String id = item.optString("id2");
								if (id != null && id.isEmpty() == false) {
									AdMobInterstitialAdapter admobInter = new AdMobInterstitialAdapter(activity, id);
									allAds.add(admobInter);
									adsByName.put(type, admobInter);
								}
								String appId = item.optString("appid");
								id = item.optString("id3");
								if (id != null && id.isEmpty() == false && appId != null && appId.isEmpty() == false) {
									AdMobRewardedAdapter admobVideo = new AdMobRewardedAdapter(activity, appId, id);
									videoAds.add(admobVideo);
									videoAdsByName.put(type, admobVideo);
								}
							} else if (type.equalsIgnoreCase("chartboost") && interOk) {
								String id1 = item.optString("id1");
								String id2 = item.optString("id2");
								if (id1 != null && id2 != null && id1.isEmpty() == false && id2.isEmpty() == false) {
									ChartboostAdapter chartboostInter = new ChartboostAdapter(activity, id1, id2);
									allAds.add(chartboostInter);
									adsByName.put(type, chartboostInter);
									// The Chartboost rewarded adapter wraps the interstitial
									// adapter, so both exist only when id1 and id2 are both
									// non-empty.
									ChartboostRewardedAdapter chartboostVideo = new ChartboostRewardedAdapter(chartboostInter);
									videoAds.add(chartboostVideo);
									videoAdsByName.put(type, chartboostVideo);
								}
							} else if (type.equals("fb")) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									if (interOk) {
										FbInterstitialAdapter fbInter = new FbInterstitialAdapter(activity);
										// FB adapters are registered only when init accepts the id
										// array, so an entry with no "interids" or "vedioids" can
										// leave FB out of the maps.
										if (fbInter.init(item.optJSONArray("interids"))) {
											allAds.add(fbInter);
											adsByName.put(type, fbInter);
										}
									}
									if (videoOk) {
										FbRewardedVideoAdapter fbVideo = new FbRewardedVideoAdapter(activity);
										if (fbVideo.init(item.optJSONArray("vedioids"))) {
											videoAds.add(fbVideo);
											videoAdsByName.put(type, fbVideo);
										}
									}
								}
							} else if ("unity".equals(type)) {
								if (videoOk) {
									String id1 = item.optString("id1");
									if (id1 != null && id1.isEmpty() == false) {
										unityVideo = new UnityAdapter(activity, id1);
										videoAds.add(unityVideo);
										videoAdsByName.put(type, unityVideo);
									}
								}

							} else if ("vungle".equals(type)) {
								if (videoOk) {
									String id1 = item.optString("appid");
									String id2 = item.optString("shortId");
									String id3 = item.optString("normalId");
									if (id1 != null && id1.isEmpty() == false) {
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
											// The constructor takes the ids in the order appid,
											// normalId, shortId.
											vungleVideo = new VungleAdapter(activity, id1, id3, id2);
											videoAds.add(vungleVideo);
											videoAdsByName.put(type, vungleVideo);
											AdAdapter vungleRewardAdapter = vungleVideo.getDelegate();
											if (vungleRewardAdapter != null) {
												rewardAdsByName.put(type, vungleRewardAdapter);
											}
										}
									}
								}
							}
							// Logged for every typed entry, even when a switch or a missing id
							// meant no adapter was created.
							Logger.info("AdPlugin", "[" + type + "] initialize success!");
						}
					}
				}
			} catch (Exception e) {
				Logger.error("AdPlugin", "initAdInter:" + e.getMessage());
			}
		}
	}

	/**
	 * Set only by createBanner; null until then, and also null when no banner source was found.
	 */
	BannerAdapter		bannerAd;

	/**
	 * Applies the position at once when a banner exists; otherwise stores it for createBanner.
	 */
	public void setBannerPosition(int x, int y) {
		if (bannerAd != null) {
			bannerAd.setLayoutRule(x, y);
		} else {
			bannerX = x;
			bannerY = y;
		}
	}

	public void pauseBanner() {
		if (bannerAd != null) {
			bannerAd.hideBanner();
		}
	}

	public void resumeBanner() {
		if (bannerAd != null) {
			bannerAd.showBanner();
		}
	}

	public void removeBannerViews() {
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
		}
	}

	/**
	 * Returns true once a view is placed. Outside the test modes, it walks the nativead weights in
	 * list order and takes the first non-null view. Needs bannerContainer, which exists only if
	 * native ads were enabled when initWithConfig ran.
	 */
	public boolean showNativeAd(Activity activity, int width, int height, int padding, int offset) {
		boolean found = false;
		if (nativeEnabled && !allAdsClosed) {
			View view = null;
			if (AdConfig.fbTest) {
				view = fbBanner.rectView;
			} else if (AdConfig.admobTest) {
				view = admobNative.getBannerView(width, height);
			} else {

				if (!nativeEnabled || allAdsClosed) {
					return found;
				}
				Weight.AdsWeight[] weights = AdUtils.adWeight.nativead.ads_weight;
				for (int i = 0; i < weights.length; i++) {
					if ("admob".equals(weights[i].id)) {
						view = admobNative.getBannerView(width, height);
						if (view != null) {
							break;
						}
					} else if ("fb".equals(weights[i].id)) {
						view = fbBanner.rectView;
						if (view != null) {
							break;
						}
					}
				}

			}
			if (view != null) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				view.setLayoutParams(rlp);
				bannerContainer.setFocusable(false);
				bannerContainer.removeAllViews();
				// A view can have only one parent, so it is detached before addView; otherwise
				// addView throws IllegalStateException.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				bannerContainer.addView(view);
				found = true;
				// measure first so the bottom margin can account for the view height
				view.measure(0, 0);
				rlp.setMargins(padding, 0, 0, (height + offset - view.getMeasuredHeight()));
				view.setLayoutParams(rlp);
			}
		}
		return found;
	}

	/**
	 * Only Chartboost adapters receive start and stop calls.
	 */
	public void onNativeStart() {
		for (AdAdapter a : allAds) {
			if (a instanceof ChartboostAdapter) {
				((ChartboostAdapter) a).onStart();
			}
		}
	}

	/**
	 * Analytics resume first, then the Chartboost interstitials, then the Vungle and AdMob
	 * rewarded adapters.
	 */
	public void onResume() {
		DCAgent.onResume(activity);
		UMGameAgent.onResume(activity);
		for (AdAdapter a : allAds) {
			if (a instanceof ChartboostAdapter) {
				((ChartboostAdapter) a).onResume();
			}
		}
		for (AdAdapter a : videoAds) {
			if (a instanceof VungleAdapter) {
				((VungleAdapter) a).resume();
			}
			if (a instanceof AdMobRewardedAdapter) {
				((AdMobRewardedAdapter) a).resume();
			}
		}
	}

	public void onPause() {
		DCAgent.onPause(activity);
		UMGameAgent.onPause(activity);
		for (AdAdapter a : allAds) {
			if (a instanceof ChartboostAdapter) {
				((ChartboostAdapter) a).onPause();
			}
		}
		for (AdAdapter a : videoAds) {
			if (a instanceof VungleAdapter) {
				((VungleAdapter) a).pause();
			}
			if (a instanceof AdMobRewardedAdapter) {
				((AdMobRewardedAdapter) a).pause();
			}
		}
	}

	public void onNativeStop() {
		for (AdAdapter a : allAds) {
			if (a instanceof ChartboostAdapter) {
				((ChartboostAdapter) a).onStop();
			}
		}
	}

	/**
	 * Destroys the adapters and then the banner, which is not in allAds, and finally flushes
	 * DCAgent data.
	 */
	public void onDestroy() {
		for (AdAdapter a : allAds) {
			if (a instanceof ChartboostAdapter) {
				((ChartboostAdapter) a).onDestroy();
			}
			if(a instanceof AdMobBannerAdapter){
				((AdMobBannerAdapter)a).destroy();
			}
			if(a instanceof AdMobMRectAdapter){
				((AdMobMRectAdapter)a).destroyView();
			}
			if (a instanceof FbInterstitialAdapter) {
				((FbInterstitialAdapter) a).destroy();
			}
			if (a instanceof FbBannerAdapter) {
				((FbBannerAdapter) a).destroy();
			}
			if (a instanceof VungleAdapter) {
				((VungleAdapter) a).clearListeners();
			}
		}
		for (AdAdapter a : videoAds) {
			if (a instanceof VungleAdapter) {
				((VungleAdapter) a).clearListeners();
			}
		}
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		DCAgent.uploadNow();
	}

	/**
	 * System.exit ends the process, so no code after a call to this method runs.
	 */
	private void exitProcess() {
		activity.finish();
		DCAgent.onKillProcessOrExit();
		System.exit(0);
	}

	/**
	 * When exit ads are off or all ads are closed, the app exits at once. Otherwise it builds the
	 * exit screen on the UI thread from the first native view in the quit weight order, falling
	 * back to the MRect banner view.
	 */
	public void showExitAd() {
		if (exitEnabled && !allAdsClosed) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View view = null;
					Weight.AdsWeight[] weights = AdUtils.adWeight.quit.ads_weight;
					for (int i = 0; i < weights.length; i++) {
						if ("admob".equals(weights[i].id) && admobNative != null) {
							view = admobNative.getAdView(true);
							if (view != null) {
								break;
							}
						} else if ("fb".equals(weights[i].id) && fbBanner != null) {
							view = fbBanner.exitView;
							if (view != null) {
								break;
							}
						}
					}
					if (view == null) {
						view = bannerView;
					}
					if (view != null) {
						// Clearing the old parent lets ExitView attach the view again without an
						// IllegalStateException.
						if (view.getParent() != null) {
							((ViewGroup) view.getParent()).removeAllViews();
						}

					}
					// The container is created once and then reused; the more-apps view is brought
					// to the front so it stays above the container.
					if (exitContainer == null) {
						exitContainer = new RelativeLayout(activity);
						exitContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
						activity.addContentView(exitContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
						if (exitBanner != null) {
							exitBanner.bringToFront();
						}
					} else {
						exitContainer.removeAllViews();
					}
					View quitView = ExitView.buildExitView(view, AdManager.this, exitBanner != null);
					exitContainer.addView(quitView);
				}
			});
		} else {
			exitProcess();
		}
	}

	public void showExitBanner() {
		if (exitBanner != null) {
			exitBanner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chartboost's back handler gets the first chance; if it shows nothing, the exit screen opens.
	 * Returns true whenever exit ads are on, and exits the process otherwise.
	 */
	public boolean showExitOrQuit() {
		boolean show = false;
		if (exitEnabled && !allAdsClosed) {
			if (adsByName.get("chartboost") != null) {
				show = ((ChartboostAdapter) adsByName.get("chartboost")).onBackPressed();
			}
			if (!show) {
				showExitAd();
			}
			show = true;
		} else {
			exitProcess();
		}
		return show;
	}

	/**
	 * Walks the vedio weights in list order and uses a weight only as on/off (above 0). Returns
	 * the first ready adapter. When autoLoad is true, each enabled adapter that is not ready gets
	 * a load queued on the UI thread, so one call can start several loads. Returns null when none
	 * is ready.
	 */
	private AdAdapter pickVideoAd(boolean autoLoad) {
		AdAdapter adapter = null;
		if (AdUtils.adWeight != null && AdUtils.adWeight.vedio != null) {
			for (final Weight.AdsWeight w : AdUtils.adWeight.vedio.ads_weight) {
				if (w.weight > 0) {
					adapter = videoAdsByName.get(w.id);
					if (adapter != null) {
						if (adapter.isReady()) {
							return adapter;
						}
						if (autoLoad) {
							final AdAdapter adp = adapter;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adp.load();
								}
							});
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Works like pickVideoAd but reads only rewardAdsByName, so only Xmedia and Vungle reward
	 * adapters can be returned.
	 */
	private AdAdapter pickRewardVideoAd(boolean autoLoad) {
		AdAdapter adapter = null;
		if (AdUtils.adWeight != null && AdUtils.adWeight.vedio != null) {
			for (final Weight.AdsWeight w : AdUtils.adWeight.vedio.ads_weight) {
				if (w.weight > 0) {
					adapter = rewardAdsByName.get(w.id);
					if (adapter != null) {
						if (adapter.isReady()) {
							return adapter;
						}
						if (autoLoad) {
							final AdAdapter adp = adapter;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adp.load();
								}
							});
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Also queues loads for reward adapters that are not ready, so polling it keeps them loading.
	 */
	public boolean hasRewardVideo() {
		return (videoEnabled && !allAdsClosed && pickRewardVideoAd(true) != null);
	}

	/**
	 * If nothing is shown, the listener gets onShowFinish(0) at once, on the caller's thread.
	 */
	public boolean showVideo(AdPlugin.adShowListener adShowListener) {
		if (hasRewardVideo()) {
			AdAdapter adp = pickRewardVideoAd(true);
			if (adp != null && adp.isReady()) {
				return adp.show(adShowListener);
			}
		}
		if (adShowListener != null) {
			adShowListener.onShowFinish(0);
		}
		return false;
	}

	/**
	 * Test modes look up their one adapter. Otherwise pickVideoAd(false) checks readiness without
	 * starting loads; vedio_on must be 1 unless no online config exists.
	 */
	public boolean canShowVideo(boolean checkTime) {
		if (!isVideoSpanOk(checkTime)) {
			Logger.debug("AdPlugin", "span time,check show vedio failed");
			return false;
		}
		boolean ok = false;
		AdAdapter adp = null;
		if (AdConfig.admobTest) {
			adp = videoAdsByName.get("admob");
		} else if (AdConfig.unityTest) {
			adp = videoAdsByName.get("unity");
		} else if (AdConfig.vungleTest) {
			adp = videoAdsByName.get("vungle");
		} else if (AdConfig.adColonyTest) {
			adp = videoAdsByName.get("adcolony");
		}
		if (adp != null) {
			ok = adp.isReady();
		} else {
			if ((videoEnabled || rewardEnabled) && !allAdsClosed
					&& (AdUtils.onlineConfig == null || AdUtils.onlineConfig.vedio_on == 1)) {
				if (pickVideoAd(false) != null) {
					ok = true;
				}
			}
		}
		return ok;
	}

	/**
	 * Passing true skips the span check. Otherwise vedio_span seconds must have passed: with span
	 * 60 and last show at 1000, shows are allowed from second 1060 on.
	 */
	private boolean isVideoSpanOk(boolean checkTime) {
		boolean ok = false;
		if (checkTime) {
			return true;
		}
		if (AdUtils.onlineConfig == null || AdUtils.onlineConfig.vedio_span <= 0) {
			ok = true;
		} else {
			if (lastVideoShowTime + AdUtils.onlineConfig.vedio_span <= (System.currentTimeMillis() / 1000)) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * The show time is recorded before show is called, whatever the adapter returns, so a failed
	 * show still starts the span wait.
	 */
	public boolean showVideoAd(AdPlugin.adShowListener adShowListener, boolean checkTime) {
		AdAdapter adp = null;
		if (AdConfig.admobTest) {
			adp = videoAdsByName.get("admob");
		} else if (AdConfig.unityTest) {
			adp = videoAdsByName.get("unity");
		} else if (AdConfig.vungleTest) {
			adp = videoAdsByName.get("vungle");
		} else if (AdConfig.adColonyTest) {
			adp = videoAdsByName.get("adcolony");
		} else {
			if ((videoEnabled || rewardEnabled) && !allAdsClosed
					&& (AdUtils.onlineConfig == null || AdUtils.onlineConfig.vedio_on == 1)) {
				adp = pickVideoAd(true);
			}
		}
		if (adp != null && isVideoSpanOk(checkTime)) {
			lastVideoShowTime = System.currentTimeMillis() / 1000;
			return adp.show(adShowListener);
		} else {
			if (adShowListener != null) {
				adShowListener.onShowFinish(0);
			}
			return false;
		}
	}

	/**
	 * With no weight data, only op interstitials are used. With no op config, only weighted ads
	 * are used. During the op period, a random draw splits between op and ads; for example, op=3
	 * and ad=7 give rn from 0 to 9, where 0 to 2 try op first and 3 to 9 try ads first, each
	 * falling back to the other.
	 */
	private AdAdapter selectInterstitial() {
		AdAdapter adapter = null;
		if (AdUtils.adWeight == null) {
			Logger.info("AdPlugin", "online weight data is wrong, show mine");
			adapter = getMineInterstitial();
		} else if (AdUtils.opConfig == null) {
			Logger.info("AdPlugin", "OP not ready, AD selected");
			adapter = pickInterstitialByWeight(AdUtils.getInterstitialWeights());
		} else {
			try {
				Calendar start = DateUtil.parseDefault(AdUtils.opConfig.interstitial.start);
				Calendar end = DateUtil.parseDefault(AdUtils.opConfig.interstitial.end);
				Calendar now = Calendar.getInstance();
				// outside the op period only ads are shown
				if (!now.after(start) || !now.before(end)) {
					return pickInterstitialByWeight(AdUtils.getInterstitialWeights());
				}
			} catch (ParseException e) {
				Logger.error("AdPlugin", e.getMessage());
			}
			int total = AdUtils.adWeight.interstitial.op + AdUtils.adWeight.interstitial.ad;
			if (total == 0) {
				return null;
			}
			int rn = new Random().nextInt(total);
			if (rn < AdUtils.adWeight.interstitial.op) {
				adapter = getMineInterstitial();
				if (adapter == null) {
					adapter = pickInterstitialByWeight(AdUtils.getInterstitialWeights());
				}
			} else {
				adapter = pickInterstitialByWeight(AdUtils.getInterstitialWeights());
				if (adapter == null) {
					adapter = getMineInterstitial();
				}
			}
		}
		return adapter;
	}

	public AdAdapter getMineInterstitial() {
		return getOpInterstitial(false);
	}

	/**
	 * force switches to WEIGHT_STRATEGY_RANDOM_NODOWN. The adapter built for a content is cached
	 * in adsByName under its id, so later picks reuse it, and pickWeighted treats it as registered
	 * if a weight shares that id.
	 */
	public AdAdapter getOpInterstitial(boolean force) {
		AdAdapter adapter = null;
		Interstitial.Content o = LocalWeightStrategy.getInstance().selectAd(force ? AppInfo.WEIGHT_STRATEGY_RANDOM_NODOWN : AdUtils.getOpType());
		if (o != null) {
			adapter = adsByName.get(o.id);
			if (adapter == null) {
				adapter = new InterstitialAdapter(activity, o);
				adsByName.put(o.id, adapter);
			}
		} else {
			Logger.info("AdPlugin", "No op available");
		}
		return adapter;
	}

	// weighted random pick among the weights that have a registered adapter
	private Weight.AdsWeight pickWeighted(Weight.AdsWeight[] weight) {
		int total = 0;
		for (Weight.AdsWeight w : weight) {
			if (adsByName.get(w.id) != null) {
				total += w.weight;
			}
		}
		// Example: admob weight 2 and fb weight 3, both registered, give a total of 5; rn 0–1
		// picks admob and 2–4 picks fb.
		if (total > 0) {
			int rn = new Random().nextInt(total);
			for (Weight.AdsWeight w : weight) {
				if (adsByName.get(w.id) != null) {
					if (rn < w.weight) {
						return w;
					}
					rn -= w.weight;
				}
			}
		}
		Logger.info("AdPlugin", "No inter ad available");
		return null;
	}

	/**
	 * If the picked adapter is not ready, it queues a load and retries with that entry removed by
	 * reference, so the recursion depth is at most the array length. Returns null once one or no
	 * entries remain or none is registered.
	 */
	private AdAdapter pickInterstitialByWeight(Weight.AdsWeight[] weight) {
		AdAdapter adapter = null;
		Weight.AdsWeight picked = pickWeighted(weight);
		if (picked == null) {
			return null;
		}
		adapter = adsByName.get(picked.id);
		if (adapter == null) {
			return null;
		}
		if (adapter.isReady()) {
			return adapter;
		}
		final AdAdapter adp = adapter;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adp.load();
			}
		});
		if (weight.length - 1 <= 0) {
			return null;
		}
		// retry with the remaining weights, leaving out the one not ready
		Weight.AdsWeight[] newWeight = new Weight.AdsWeight[weight.length - 1];
		int i = 0;
		for (Weight.AdsWeight w : weight) {
			if (w != picked) {
				newWeight[i++] = w;
			}
		}
		return pickInterstitialByWeight(newWeight);
	}

	/**
	 * Returns 0 when a splash is shown and -1 otherwise. It uses the forced random op strategy and
	 * shows for the duration given by onlineConfig.splash.
	 */
	public int showSplash() {
		if (!splashEnabled || allAdsClosed) {
			return -1;
		}
		if (!AdUtils.isSplashOn()) {
			Logger.info("AdPlugin", "splash switch is off!");
			return -1;
		}
		if (AdUtils.opConfig == null) {
			Logger.info("AdPlugin", "splash OP not ready");
			return -1;
		}
		InterstitialAdapter ad = (InterstitialAdapter) getOpInterstitial(true);
		if (ad != null && ad.isReady()) {
			ad.showTimed(AdUtils.onlineConfig.splash);
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Checks no switches and no op config; it shows any ready op interstitial chosen by the normal
	 * strategy.
	 */
	public int showSplashNow() {
		InterstitialAdapter ad = (InterstitialAdapter) getOpInterstitial(false);
		if (ad != null && ad.isReady()) {
			ad.show(null);
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Always returns 0, whether or not anything was shown.
	 */
	public int showInterstitialOnce(String tag) {
		if ((interEnabled) && !allAdsClosed) {
			showInterstitial(tag);
		}
		return 0;
	}

	/**
	 * Returns the selected adapter only when it is ready; the selection may have queued loads for
	 * others.
	 */
	public AdAdapter getInterstitial(String tag) {
		AdAdapter adapter = selectInterstitial();
		if (adapter != null && adapter.isReady()) {
			return adapter;
		}
		return null;
	}

	/**
	 * Gates in order: the time span, the interstitial switch, the test overrides, then the
	 * show-timing logic. lastInterShowTime is set only when an adapter is actually shown.
	 */
	public void showInterstitial(String tag) {
		if (!isInterSpanOk(false)) {
			Logger.debug("AdPlugin", "span time, show inter failed");
			return;
		}
		if (!AdUtils.isInterstitialOn()) {
			Logger.info("AdPlugin", "interstitail switch is off!");
			return;
		}
		AdAdapter adapter = null;
		if ((AdConfig.admobTest)) {
			adapter = adsByName.get("admob");
		} else if (AdConfig.fbTest && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			adapter = adsByName.get("fb");
		} else {
			if (!AdUtils.isInterstitialOn()) {
				Logger.info("AdPlugin", "online config interstitail switch is off!");
				return;
			}
			if (interShowLogic != null) {
				if (!interShowLogic.isShowTime(tag)) {
					return;
				}
			} else {
				if (!ShowLogics.getLogic(AdUtils.getShowLogicType()).shouldShow(tag)) {
					Logger.info("AdPlugin", "it is not show time, wait next call");
					return;
				}
			}
			adapter = getInterstitial(tag);
		}
		if (adapter != null && adapter.isReady()) {
			lastInterShowTime = System.currentTimeMillis() / 1000;
			adapter.show(null);
		}
	}

	/**
	 * Depends on rewardEnabled rather than interEnabled, and calling it can create and cache an op
	 * adapter through getOpInterstitial.
	 */
	public boolean hasInterstitial() {
		return (rewardEnabled && getMineInterstitial() != null);
	}

	/**
	 * Same rule as isVideoSpanOk, but against interstitial_span and lastInterShowTime.
	 */
	private boolean isInterSpanOk(boolean checkTime) {
		boolean ok = false;
		if (checkTime) {
			return true;
		}
		if (AdUtils.onlineConfig == null || AdUtils.onlineConfig.interstitial_span <= 0) {
			ok = true;
		} else {
			if((lastInterShowTime + AdUtils.onlineConfig.interstitial_span <= (System.currentTimeMillis() / 1000))){
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Gated by rewardEnabled; weighted ads are tried before op. The op fallback is shown without a
	 * readiness check, and if nothing is shown the listener gets onShowFinish(0).
	 */
	public boolean showInterstitialAd(AdPlugin.adShowListener adShowListener) {
		if ((rewardEnabled) && AdUtils.adWeight != null && AdUtils.adWeight.interstitial != null) {
			AdAdapter adapter = pickInterstitialByWeight(AdUtils.getInterstitialWeights());
			if (adapter == null) {
				adapter = getMineInterstitial();
			}
			if (adapter != null) {
				return adapter.show(adShowListener);
			}
		}
		if (adShowListener != null) {
			adShowListener.onShowFinish(0);
		}
		return false;
	}

}
