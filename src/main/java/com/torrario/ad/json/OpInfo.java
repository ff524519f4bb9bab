/*
 * Bundles the interstitial, push and more-apps data into one holder.
 */
package com.torrario.ad.json;

import com.torrario.ad.json.op.App;
import com.torrario.ad.json.op.Interstitial;
import com.torrario.ad.json.op.OpPush;

public class OpInfo {

	public Interstitial interstitial;
	public OpPush push;
	public App[] more;
}
