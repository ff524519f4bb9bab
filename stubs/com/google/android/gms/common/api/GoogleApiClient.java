// Stand-in for Google Play services' GoogleApiClient: only the members this project calls; no sign-in service behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient {
    /** What connect() ends in when Play services is available: SUCCESS or a ConnectionResult error code. Only tests set it. */
    public static int signInResult = ConnectionResult.SUCCESS;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private final ConnectionCallbacks mCallbacks;
        private final OnConnectionFailedListener mFailedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mContext = context;
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mCallbacks, mFailedListener);
        }
    }

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnected;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    public void connect() {
        if (mConnected) {
            return;
        }
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (code == ConnectionResult.SUCCESS) {
            code = signInResult;
        }
        if (code == ConnectionResult.SUCCESS) {
            mConnected = true;
            mCallbacks.onConnected(null);
        } else {
            mFailedListener.onConnectionFailed(new ConnectionResult(code));
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
