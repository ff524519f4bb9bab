// Stand-in for Google Play Games' LeaderboardVariant: only the members this project calls (the stand-in keeps all-time scores only).
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;
    public static final int COLLECTION_SOCIAL = 1;

    private LeaderboardVariant() {
    }
}
