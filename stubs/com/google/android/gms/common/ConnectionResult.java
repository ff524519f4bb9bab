// Stand-in for Google Play services' ConnectionResult: only the members this project calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;

    /** The screen Play services shows to sign the user in (the resolution of SIGN_IN_REQUIRED). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /** Only a missing sign-in can be resolved, by the user signing in on Play services' screen. */
    public boolean hasResolution() {
        return mErrorCode == SIGN_IN_REQUIRED;
    }

    /** Opens the sign-in screen; its outcome comes back to the activity's onActivityResult(requestCode, ...). */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Starts the screen even without a resolution; Play services then does nothing.
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }
}
