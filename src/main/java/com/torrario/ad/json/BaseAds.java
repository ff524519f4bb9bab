/*
 * A weighted ad entry that builds and caches a store link from its market and id.
 */
package com.torrario.ad.json;

public class BaseAds extends Weight.AdsWeight{
	public int version;
	public int market;
	
	
	public Intent intent;
	public Intent getIntent() {
		if (intent == null) {
			intent = new Intent();
			switch (market) {
			case 1:
				intent.uri = "amzn://apps/android?p=" + id; 
				break;
			default:
				intent.uri = "market://details?id="+id;
				break;
			}
		}
		
		return intent;
	}
	
	public static class Intent {
		public String component;
		public String uri;
	}
}
