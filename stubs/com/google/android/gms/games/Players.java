// Stand-in for Google Play Games' Players API: only the members this project calls.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    /** The player the device's account signs in as (no picture by default). Only tests set it. */
    public static Player signInPlayer = new Player("player1", "Player One", null, null);

    /** The signed-in player, or null while the client is not connected. */
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? signInPlayer : null;
    }
}
