// Stand-in for the Facebook Audience Network SDK's internal util.b (holds the ad action type enum): only the members this project calls.
package com.facebook.ads.internal.util;

public class b {
    // ad action type
    public enum a {
        OPEN_STORE,
        OPEN_LINK
    }
}
