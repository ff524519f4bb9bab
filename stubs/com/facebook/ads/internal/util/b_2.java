// Stand-in for the Facebook Audience Network SDK's internal util.b (holds the ad action type enum): only the members this project calls.
package com.facebook.ads.internal.util;

public class b_2 {
    // ad action type
    public enum a_2 {
        OPEN_STORE,
        OPEN_LINK
    }
}
