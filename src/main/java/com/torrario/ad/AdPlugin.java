/*
 * Facade that app code reaches through the static inst field to control ads and a few app
 * utilities. Most methods forward to AdManager.instance. Calls that touch views are handed to
 * runOnUiThread of the stored activity, where any exception is caught and logged. start must run
 * first because it stores mActivity, which the UI-thread calls, hideSystemUI, getHashKey and
 * getLanguage all use. Configuration setters write AdConfig or AdManager fields on the calling
 * thread, and the lifecycle hooks pass activity callbacks straight through. The show methods
 * return a fixed value at once, before the UI-thread work has run, so their result does not tell
 * whether an ad appeared.
 */
package com.torrario.ad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.AppLauncher;
import com.torrario.ad.util.Logger;
import com.facebook.ads.AdSettings;
import com.stats.AdStats;

import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Locale;

public class AdPlugin {
    private static final String TAG = "AdPlugin";
    /**
     * Created when the class loads; the private constructor makes this the only instance.
     */
    public static AdPlugin inst = new AdPlugin();
    /**
     * Null until start runs; methods that use it throw NullPointerException before that.
     */
    public Activity mActivity;

    public interface AdEventListener {
        void onEvent(String event);
    }

    /**
     * Set by setAdEventListener; it receives event names as plain strings.
     */
    public AdEventListener mAdEventListener;
    /**
     * Handed unchanged to the AdManager calls for interstitials and videos, which report back
     * through onShowFinish.
     */
    public interface adShowListener {
        void onShowFinish(int isShow);
    }

    public interface InterstitialShowLogic {
        boolean isShowTime(String location);
    }

    private AdPlugin() {
    }

    /**
     * runOnUiThread runs the block at once if start is called on the UI thread, and queues it
     * otherwise. Blocks queued after it from other threads run after AdManager.init.
     */
    public void start(Activity activity) {
        mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.init(mActivity);
                } catch (Exception e) {
                    Logger.error(TAG, " start exception:" + e.getMessage());
                }
            }
        });
    }

    // 初始化Xmedia
    public void initXmedia(Application app, String xmAppID, String xmAppSecret) {
        // Unlike start, this runs on the calling thread and does not catch exceptions.
        AdManager.instance.initSdk(app, xmAppID, xmAppSecret);
    }

    // 设置测试模式设备id
    public void setModeTestEnable(String type, String deviceId) {
        // type is matched ignoring case, and a null type throws. Unknown types are ignored. Only
        // the "fb"/"facebook" branch registers deviceId with AdSettings at once; the "admob"
        // branch keeps it in AdConfig; every other branch sets a flag and drops deviceId.
        if (type.equalsIgnoreCase("fb") || type.equalsIgnoreCase("facebook")) {
            AdConfig.fbTest = true;
            AdSettings.addTestDevice(deviceId);
        } else if (type.equalsIgnoreCase("admob")) {
            AdConfig.admobTest = true;
            AdConfig.admobTestDeviceId = deviceId;
        } else if (type.equalsIgnoreCase("vungle")) {
            AdConfig.vungleTest = true;
        } else if (type.equalsIgnoreCase("unity")) {
            AdConfig.unityTest = true;
        } else if (type.equalsIgnoreCase("adcolony")) {
            AdConfig.adColonyTest = true;
        } else if (type.equalsIgnoreCase("youapp")) {
            AdConfig.youAppTest = true;
        }
    }

    public void setDefaultConfig(Activity activity, String interStitialPos, String bannerPos, String nativePos, String moreAppsPos){
        AdUtils.setDefaultConfig(activity, interStitialPos, bannerPos, nativePos, moreAppsPos);
    }

    public void setLogLevel(int level) {
        AdManager.instance.setLogLevel(level);
    }

    public void setAdEventListener(AdEventListener listener) {
        mAdEventListener = listener;
    }

    /**
     * The table is captured by the queued block, so changes made to it before the block runs are
     * still applied.
     */
    public void setControls(final Hashtable<String, Integer> controls) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.applyRemoteSwitches(controls);
                } catch (Exception e) {
                    Logger.error(TAG, " setControls exception:" + e.getMessage());
                }
            }
        });
    }

    public void setOnlineConfig(int nMin) {
        // Sets the same enabled flag that setDataEye writes, so whichever of the two runs last
        // decides its value.
        AdManager.instance.enabled = true;
    }

    public void setDataEye(String appKey, String channel, boolean enable) {
        AdManager.instance.dataEyeAppKey = appKey;
        AdManager.instance.dataEyeChannel = channel;
        AdManager.instance.enabled = enable;
    }

    public void setTj(String appId, String statsUrl, boolean enable) {
        AdManager.instance.tjAppId = appId;
        // The stats URL is replaced only when the new value is non-null and non-empty; an empty
        // string keeps the current URL.
        if (statsUrl != null && !statsUrl.isEmpty())
            AdManager.instance.statsUrl = statsUrl;
    }

    // 便于设置banner位置
    public void setBannerPos(final int bannerGravityInParent, final int bannerAlign) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Both ints are passed to AdManager unchanged, on the UI thread.
                    AdManager.instance.setBannerPosition(bannerGravityInParent, bannerAlign);
                } catch (Exception e) {
                    Logger.error(TAG, " setBannerPos exception:" + e.getMessage());
                }
            }
        });
    }

    public void hideBanner() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Hiding pauses the banner instead of removing it, so showBanner can resume
                    // it.
                    AdManager.instance.pauseBanner();
                } catch (Exception e) {
                    Logger.error(TAG, " hideBanner exception:" + e.getMessage());
                }
            }
        });
    }

    public void showBanner() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.resumeBanner();
                } catch (Exception e) {
                    Logger.error(TAG, " showBanner exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * The ad is shown in act, but the work is queued on mActivity's UI thread. The method returns
     * true at once, whatever happens later.
     */
    public boolean showNative(final Activity act, final int width, final int height, final int x, final int y) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.showNativeAd(act, width, height, x, y);
                } catch (Exception e) {
                    Logger.error(TAG, " show native exception:" + e.getMessage());
                }
            }
        });
        return true;
    }

    public void hideNative() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Removes views through the banner-removal call of AdManager.
                    AdManager.instance.removeBannerViews();
                } catch (Exception e) {
                    Logger.error(TAG, " hide native exception:" + e.getMessage());
                }
            }
        });
    }

    public void showSplashInterstitial() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.showSplash();
                } catch (Exception e) {
                    Logger.error(TAG, " showSplashInterstitial exception:" + e.getMessage());
                }
            }
        });
    }

    public void showOwnInterstitial() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Shows at once via showSplashNow, while showSplashInterstitial goes through
                    // showSplash.
                    AdManager.instance.showSplashNow();
                } catch (Exception e) {
                    Logger.error(TAG, " showOwnInterstitial exception:" + e.getMessage());
                }
            }
        });
    }

    public int showInterstitial() {
        // A null location is passed on to showInterstitialOnce unchanged.
        return showInterstitial(null);
    }

    public int showInterstitial(final String location) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.showInterstitialOnce(location);
                } catch (Exception e) {
                    Logger.error(TAG, " showInterstitial exception:" + e.getMessage());
                }
            }
        });
        // Always 0, returned before the queued show has run.
        return 0;
    }

    public boolean canShowRewardInterstitial() {
        // Runs on the calling thread without a try block, so any exception from AdManager reaches
        // the caller.
        return AdManager.instance.hasInterstitial();
    }

    public boolean showRewardInterstitial(final adShowListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.showInterstitialAd(listener);
                } catch (Exception e) {
                    Logger.error(TAG, " showRewardInterstitial exception:" + e.getMessage());
                }
            }
        });
        return true;
    }

    public boolean canShowVideo(boolean isInnerVideo) {
        // Runs on the calling thread and lets exceptions through, unlike canShowShortVedio, which
        // logs them and returns false.
        return AdManager.instance.canShowVideo(isInnerVideo);
    }

    public boolean showVideoAd(final adShowListener listener, final boolean isReward) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.showVideoAd(listener, isReward);
                } catch (Exception e) {
                    Logger.error(TAG, " showVideoAd exception:" + e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * Returns false when hasRewardVideo throws, so the caller gets a boolean in every case.
     */
    public boolean canShowShortVedio() {
        boolean ok = false;
        try {
            ok = AdManager.instance.hasRewardVideo();
        } catch (Exception e) {
            Logger.error(TAG, " canShowShortVedio exception:" + e.getMessage());
        }
        return ok;
    }

    public boolean showShortVedioAd(final adShowListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.showVideo(listener);
                } catch (Exception e) {
                    Logger.error(TAG, " showShortVedio exception:" + e.getMessage());
                }
            }
        });
        return true;
    }

    public void switchQuitViewInUIThread() {
        // Unlike its neighbours this does not queue anything: showExitAd runs on the thread that
        // calls it, and any exception is logged.
        try {
            AdManager.instance.showExitAd();
        } catch (Exception e) {
            Logger.error(TAG, " switchQuitViewInUIThread exception:" + e.getMessage());
        }
    }

    public void showMoreApps() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AdManager.instance.showExitBanner();
                } catch (Exception e) {
                    Logger.error(TAG, " showMoreApps exception:" + e.getMessage());
                }
            }
        });
    }

    public void share(final String name) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // name is passed to openUrl as the address to open.
                    AppLauncher.openUrl(mActivity, name);
                } catch (Exception e) {
                    Logger.error(TAG, " share exception:" + e.getMessage());
                }
            }
        });
    }

    // 应用评论
    public void rate() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AppLauncher.openUrl(mActivity, AdUtils.getMarketUrl());
                } catch (Exception e) {
                    Logger.error(TAG, " rate exception:" + e.getMessage());
                }
            }
        });
    }

    // 在应用市场中打开应用
    public void viewAppInMarket(final String pkgName) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The market URL from AdUtils is passed along with the package name to
                    // AppLauncher.openMarket.
                    AppLauncher.openMarket(mActivity, pkgName, AdUtils.getMarketUrl());
                } catch (Exception e) {
                    Logger.error(TAG, " viewAppInMarket exception:" + e.getMessage());
                }
            }
        });
    }

    // 重新获取焦点的时候，可以再次调用该函数清除状态栏和低栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hideSystemUI() {
        // On devices below KITKAT nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // api>=19
        }
    }

    /**
     * Returns the Base64 form of the SHA-1 digest of the app's signing certificate, or null when
     * the package lookup fails. With several signatures the loop keeps only the last one's hash.
     * Base64.DEFAULT adds a trailing newline to the result.
     */
    public String getHashKey() {
        String keyHash = null;
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d(TAG, "keyHash:" + keyHash);
            }
        } catch (Exception e) {
            Log.e(TAG, "getKeyHash:" + e.getMessage());
        }
        return keyHash;
    }

    public void postRank(final String ranklistname, final double value) {
        // Both arguments are passed to AdStats unchanged; nothing is posted to the UI thread.
        AdStats.postRank(ranklistname, value);
    }

    public void getRank(final String ranklistname, int defaultvalue, int positionthreshold, int needpercent) {
        AdStats.getRank(ranklistname, defaultvalue, positionthreshold, needpercent);
    }


    public String getLanguage() {
        Locale locale = mActivity.getResources().getConfiguration().locale;
        // Gives the language name in the device's default locale, for example "English" for an
        // English configuration.
        return locale.getDisplayLanguage();
    }

    public void onStart() {
        // onStart and onStop go to the native-ad start and stop calls; onResume, onPause and
        // onDestroy keep their names in AdManager.
        AdManager.instance.onNativeStart();
    }

    public void onResume() {
        AdManager.instance.onResume();
    }

    public void onPause() {
        AdManager.instance.onPause();
    }

    public void onStop() {
        AdManager.instance.onNativeStop();
    }

    public void onDestroy() {
        AdManager.instance.onDestroy();
    }

    public boolean onBackPressed() {
        // Returns whatever showExitOrQuit reports, and runs on the calling thread.
        return AdManager.instance.showExitOrQuit();
    }
}
