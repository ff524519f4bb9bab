// Stand-in for Google Play services' PendingResult: the result is ready when made, so await returns it and a callback gets it at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Returns even on the main thread, where Play services throws.
     */
    public R await() {
        return mResult;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
