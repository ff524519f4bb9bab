/*
 * An app entry with a fallback for its icon link.
 */
package com.torrario.ad.json.op;

import com.torrario.ad.json.BaseAds;

public class App extends BaseAds{
	public String name;
	public String desc;
	
	public String icon;
	public String price;
	/**
	 * With icon null, id "a.b.c" gives the ic_c.png link.
	 */
	public String getIcon() {
		String imgName = id.substring(id.lastIndexOf(".")+1);
		return icon==null?"http://cdn.example/d2/ic_"+imgName+".png":icon;
	}
}
