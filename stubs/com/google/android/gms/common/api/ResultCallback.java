// Stand-in for Google Play services' ResultCallback: only the members this project calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
