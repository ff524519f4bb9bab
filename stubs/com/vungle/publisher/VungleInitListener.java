// Stand-in for the Vungle Publisher SDK's VungleInitListener: only the callbacks this project implements.
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
