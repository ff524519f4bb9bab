/*
 * Holds interstitial entries plus start and end strings, and each entry can derive its image links
 * from its id.
 */
package com.torrario.ad.json.op;

import com.torrario.ad.json.BaseAds;

public class Interstitial {
	public String start;
	public String end;
	
	public Content[] apps;
	
	public static class Content extends BaseAds {
		public Creative creative;
		public String[] tags;
		public int locale;
		public String[] includes;
		public String[] excludes;
		public String url_prefix;
		/**
		 * The creative is built only on the first call, so later url_prefix changes are ignored;
		 * id "a.b.c" gives img_c.png and img_c_l.png.
		 */
		public Creative getCreative() {
			String prefix = url_prefix==null?"http://cdn.example/d2/":url_prefix;
			if (creative == null) {
				creative = new Creative();
				String imgName = id.substring(id.lastIndexOf(".")+1);
				creative.portrait = prefix+"img_"+imgName+".png";
				creative.landscape = prefix+"img_"+imgName+"_l.png";
			}
			return creative;
		}
		public static class Creative {
			public String portrait;
			public String landscape;
		}
	}
	
}
