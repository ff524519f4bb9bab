/*
 * Groups one Weight setting for each of five ad placements.
 */
package com.torrario.ad.json;

public class OnlineWeight {
	public Weight vedio;
	public Weight quit;
	public Weight interstitial;
	public Weight banner;
	public Weight nativead;
}
