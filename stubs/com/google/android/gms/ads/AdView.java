// Stand-in for the Google Mobile Ads SDK's AdView (banner): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
