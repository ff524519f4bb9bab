// Stand-in for Google Play services' GooglePlayServicesUtil: only the members this project calls.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** Play services on this device: SUCCESS (available) or a ConnectionResult error code. Only tests set it. */
    public static int availability = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
