// Stand-in for Google Play services' GoogleApiClient: only the members this project calls; no sign-in service behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;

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
        private Api mApi;
        private Scope mScope;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mContext = context;
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        /**
         * Keeps only the last API added, unlike Play services, which lets one client hold several.
         */
        public Builder addApi(Api api) {
            mApi = api;
            return this;
        }

        public Builder addScope(Scope scope) {
            mScope = scope;
            return this;
        }

        /** As Play services: no client without an API, and the games API needs the games scope. */
        public GoogleApiClient build() {
            if (mApi == null) {
                throw new IllegalArgumentException("no API added");
            }
            if (mApi == Games.API && mScope != Games.SCOPE_GAMES) {
                throw new IllegalStateException("the games API needs the games scope");
            }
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

    /**
     * Runs synchronously here, calling back before connect returns; in Play services connect
     * returns at once and the callback comes later on the main thread.
     */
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
