// Stand-in for Google Play Games' Player: only the members this project calls.
package com.google.android.gms.games;

/**
 * A class built by hand here; in Play Games, Player is an interface.
 */
public class Player {
    private final String mPlayerId;
    private final String mDisplayName;
    private final String mIconImageUrl;
    private final String mHiResImageUrl;

    public Player(String playerId, String displayName, String iconImageUrl, String hiResImageUrl) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mIconImageUrl = iconImageUrl;
        mHiResImageUrl = hiResImageUrl;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public String getHiResImageUrl() {
        return mHiResImageUrl;
    }
}
