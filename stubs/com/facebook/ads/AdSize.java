// Stand-in for the Facebook Audience Network SDK's AdSize: only the members this project calls.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    // height in dp
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
