/*
 * Hosts one interstitial on screen. onCreate reads style, content id, display duration and
 * back-key flag from the launching Intent, then installs an InterstitialView as content. Its
 * listener counts shows and clicks in the default SharedPreferences and reports them through
 * OpStatReporter and AdStats; it also stores the last click time per content id. A countdown
 * finishes the Activity after the given seconds, and pausing finishes it too and notifies
 * InterstitialAdapter's static showListener.
 */
package com.torrario.ad.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.stats.AdStats;
import com.torrario.ad.AdManager;
import com.torrario.ad.interstitial.InterstitialAdapter;
import com.torrario.ad.json.op.Interstitial;
import com.torrario.ad.stat.OpStatReporter;
import com.torrario.ad.stat.StatReporter;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.Logger;
import com.torrario.ad.util.ResourceUtil;

public class PluginActivity extends Activity {
	
	Interstitial.Content content;
	int style;
	
	InterstitialView interstitialView;
	
	/**
	 * 0 means no countdown; the ad stays until the user closes it.
	 */
	int durationSeconds;
	int elapsedSeconds;
	/**
	 * Ticks once a second; e.g. with duration 3, ticks come at 1, 2 and 3 seconds, and the third
	 * reaches the duration and finishes.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			elapsedSeconds ++;
			if (elapsedSeconds < durationSeconds) {
				sendEmptyMessageDelayed(0, 1000);
			} else {
				finish();
			}
		}
	};
	StatReporter statReporter;
	
	/**
	 * 0 blocks the back key; any other value keeps the default back handling.
	 */
	int backKey;
	/**
	 * Filled on the first show or click, using the orientation of the Activity held by AdManager,
	 * and only passed to AdStats.
	 */
	String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statReporter = new OpStatReporter();
		
		// Defaults: style 2 (gradient), duration 0, back key blocked.
		style = getIntent().getIntExtra("view.style", 2);
		final String contentId = getIntent().getStringExtra("content.id");
		durationSeconds = getIntent().getIntExtra("view.duration", 0);
		backKey = getIntent().getIntExtra("view.back.key", 0);
		
		Logger.info("PluginActivity", "insterstial["+contentId+"] will show "
				+(durationSeconds==0?" only closed by user":durationSeconds+" seconds"));
		if (durationSeconds > 0) {
			countdownHandler.sendEmptyMessageDelayed(0, 1000);
		}
		
		// Only the id is set here; the view reads the creatives and the intent through this
		// content.
		content = new Interstitial.Content();
		content.id = contentId;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences clickPrefs = getSharedPreferences("interstitial_clik", MODE_PRIVATE);
		final String packageName = getPackageName();
		
		interstitialView = new InterstitialView(this, content, style);
		interstitialView.setListener(new InterstitialView.InterstitialListener() {
			@Override
			public void onShow() {
				// The show key goes through ResourceUtil.bytesToDigits, while the click key is
				// contentId plus "_c" as is, so the two counts are stored under differently formed
				// keys.
				String key = ResourceUtil.bytesToDigits(contentId+"_s");
				int showCount = prefs.getInt(key, 0);
				Logger.info("PluginActivity", key+":"+showCount);
				prefs.edit().putInt(key, showCount+1).commit();
				statReporter.report(AdUtils.getStoreType(), "show", contentId, packageName);
				if (imagePath == null) {
					if (AdManager.instance.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						imagePath = content.getCreative().portrait;
					} else {
						imagePath = content.getCreative().landscape;
					}
				}
				// The first argument is 1 for a show and 2 for a click; the style is passed plus
				// one.
				AdStats.logEvent(1, contentId, imagePath, style+1);
			}
			@Override
			public void onDismiss() {
				Logger.info("PluginActivity", "onDismissAd");
			}
			@Override
			public void onAdClick() {
				String key = contentId+"_c";
				int clickCount = prefs.getInt(key, 0);
				Logger.info("PluginActivity", key+":"+clickCount);
				prefs.edit().putInt(key, clickCount+1).commit();
				statReporter.report(AdUtils.getStoreType(), "click", contentId, packageName);
				if (imagePath == null) {
					if (AdManager.instance.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						imagePath = content.getCreative().portrait;
					} else {
						imagePath = content.getCreative().landscape;
					}
				}
				AdStats.logEvent(2, contentId, imagePath, style+1);
				// Keeps the last click time per content id in its own preferences file.
				clickPrefs.edit().putLong(contentId, System.currentTimeMillis()).commit();
			}
		});
		addContentView(interstitialView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Leaving the screen ends the ad; the adapter's listener, when set, gets onShowFinish(1).
	 */
	@Override
	protected void onPause() {
		finish();
		super.onPause();
		if(InterstitialAdapter.showListener!= null) {
			Logger.error("PluginActivity", "OpAdapter showListener call success");
			InterstitialAdapter.showListener.onShowFinish(1);
		} else {
			Logger.error("PluginActivity", "OpAdapter showListener is null");
		}
	}
	
	/**
	 * Reports a show on each resume; because pausing finishes the Activity, this normally happens
	 * once.
	 */
	@Override
	protected void onResume() {
		if (interstitialView.listener != null) {
			interstitialView.listener.onShow();
		}
		super.onResume();
	}

	/**
	 * Reloads and resizes the image for the new orientation; other orientation values change
	 * nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			interstitialView.showImage(ResourceUtil.cachePath(content.getCreative().portrait));
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			interstitialView.showImage(ResourceUtil.cachePath(content.getCreative().landscape));
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (backKey == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Style 1 fades out; other styles keep the default exit animation. overridePendingTransition
	 * comes after super.finish so it applies to this exit.
	 */
	@Override
	public void finish() {
		super.finish();
		switch (style) {
		case 1:
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
		
	}
}
