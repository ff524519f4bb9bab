/*
 * Two integers plus a list of id-to-weight pairs for ads.
 */
package com.torrario.ad.json;

public class Weight {
	public int op;
	public int ad;
	
	public AdsWeight[] ads_weight;
	

	public static class AdsWeight {
		public String id;
		public int weight;
	}
}
