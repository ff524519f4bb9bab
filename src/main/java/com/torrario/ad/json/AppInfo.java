/*
 * Holds app-level ad settings as public switches, delays, counts and strategy codes, with defaults
 * set by the field initializers.
 */
package com.torrario.ad.json;

public class AppInfo {
	
	/**
	 * These are bit flags for interstitial_type, and its default of 7 sets all three bits (1|2|4).
	 */
	public static final int INTERSTITIAL_FULLSCREEN = 0x1;
	public static final int INTERSTITIAL_CHARTBOOST = 0x1<<1;
	public static final int INTERSTITIAL_ADMOB = 0x1<<2;
	
	
	public static final int INTERSTITIAL_DISPLAY_COUNT = 2;
	/**
	 * These are codes for interstitial_ws, and its default of 2 selects
	 * WEIGHT_STRATEGY_RANDOM_NODOWN.
	 */
	public static final int WEIGHT_STRATEGY_RANDOM = 0;
	public static final int WEIGHT_STRATEGY_SORT = 1;
	public static final int WEIGHT_STRATEGY_RANDOM_NODOWN = 2;
	
	public AdInfo[] ads;
	public String[] tags;
	public String tjAppid;
	public String tjUrl;
	
	/**
	 * These integer switches have no initializer, so they start at 0.
	 */
	public int vedio_on;
	public int push_on;
	public int interstitial_on;
	public int banner_on;
	public int splash_on;
	
	public int banner_ds = 0;//0,无延时 
	public int interstitial_ds;// 关闭插屏的延时 seconds
	public int interstitial_ws = 2;// Interstitial WEIGHT_STRATEGY 0 random radom+nodown sort
	public int interstitial_count = 2;//同时展示多少个插屏，比例 
	
	public int interstitial_type = 7;//插屏的类型
	public int interstitial_span;// 两次插屏的时间间隔 seconds
	public int vedio_span;//两次视频广告的时间间隔 seconds
	public int splash = 5;

	
	public int op_show = 3;
	public int back_key = 1;
	
	public int fversion = 0;
	public int fbActivate = 0;
	public int xmediaActiveate = 0;
	public String share_title;
	public String share_text;
	public String fipUrl;
	
	
}
