package com.lanvario.social.game.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Play Games sign-in flow: auto sign-in on start (while the user has not declined it
 * mMaxAutoSignInAttempts times nor signed out), sign-in by the user, the sign-in screen's
 * result, sign-out. The listener hears every sign-in's success or failure.
 */
public class GameHelper {
    private static final String TAG = "GameHelper";
    /** Request code of the sign-in screen (resolution) started by a failed connect. */
    static final int RC_RESOLVE = 9001;

    private Activity mActivity;
    private GameHelperListener mListener;
    private GoogleApiClient mClient;
    private boolean mDebugLog = false;

    /**
     * Auto sign-in stops once the user has cancelled the sign-in screen this many times.
     */
    private int mMaxAutoSignInAttempts = 3;
    /**
     * Only ever incremented, so an auto sign-in that hits the limit stays off for this helper's
     * life.
     */
    private int mSignInCancellations = 0;
    private boolean mAutoSignIn = true;        // off once the user signs out
    private boolean mReconnectOnStart = false; // signed in when stopped: connect again on start
    private boolean mUserInitiated = false;
    /**
     * True while the sign-in screen is showing, so onStart does not connect again behind it.
     */
    private boolean mExpectingResolution = false;

    /** clientsToUse: 1 is the games client, the only one this project uses. */
    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
    }

    /**
     * Must run before onStart and the other calls; mClient stays null until then.
     */
    public void setup(GameHelperListener listener) {
        mListener = listener;
        mClient = new GoogleApiClient.Builder(mActivity, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                debugLog("signed in");
                mUserInitiated = false;
                // A successful sign-in reconnects on the next start even past the auto sign-in
                // limit or after auto sign-in was turned off.
                mReconnectOnStart = true;
                mListener.onSignInSucceeded();
            }
        }, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                debugLog("connect failed: " + result.getErrorCode());
                // The sign-in screen opens only for a user-started sign-in or while under the
                // cancellation limit; otherwise the listener hears a failure at once.
                if (result.hasResolution() && (mUserInitiated || mSignInCancellations < mMaxAutoSignInAttempts)) {
                    mExpectingResolution = true;
                    try {
                        result.startResolutionForResult(mActivity, RC_RESOLVE);
                    } catch (IntentSender.SendIntentException e) {
                        // Cleared so the next onStart may connect again.
                        mExpectingResolution = false;
                        signInFailed();
                    }
                } else {
                    signInFailed();
                }
            }
        }).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
    }

    public void setMaxAutoSignInAttempts(int max) {
        mMaxAutoSignInAttempts = max;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void onStart(Activity activity) {
        // Replaced each start so a sign-in screen is started from the current activity.
        mActivity = activity;
        if (!mExpectingResolution
                && (mReconnectOnStart || (mAutoSignIn && mSignInCancellations < mMaxAutoSignInAttempts))) {
            debugLog("connecting on start");
            mClient.connect();
        }
    }

    public void onStop() {
        mClient.disconnect();
    }

    /** Finishes the sign-in screen: signed in there, connect again; cancelled, the sign-in failed. */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        // Cleared before connecting so a later onStart is not blocked.
        mExpectingResolution = false;
        if (responseCode == Activity.RESULT_OK) {
            mClient.connect();
        } else {
            // Only a cancel counts toward the limit; any other non-OK code fails without counting.
            if (responseCode == Activity.RESULT_CANCELED) {
                mSignInCancellations++;
            }
            signInFailed();
        }
    }

    public void beginUserInitiatedSignIn() {
        mUserInitiated = true;
        mClient.connect();
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public void signOut() {
        // mAutoSignIn is never set back to true, so after this only beginUserInitiatedSignIn
        // connects. The listener hears nothing.
        mAutoSignIn = false;
        mReconnectOnStart = false;
        mClient.disconnect();
    }

    private void signInFailed() {
        mUserInitiated = false;
        // A failed sign-in is not retried on the next start unless auto sign-in still allows it.
        mReconnectOnStart = false;
        mListener.onSignInFailed();
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
