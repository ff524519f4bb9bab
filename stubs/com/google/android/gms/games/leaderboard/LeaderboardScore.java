// Stand-in for Google Play Games' LeaderboardScore: only the members this project calls.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player mHolder;
    private final long mScore;
    private final long mRank;

    public LeaderboardScore(Player holder, long score, long rank) {
        mHolder = holder;
        mScore = score;
        mRank = rank;
    }

    public Player getScoreHolder() {
        return mHolder;
    }

    public String getScoreHolderDisplayName() {
        return mHolder.getDisplayName();
    }

    public String getScoreHolderIconImageUrl() {
        return mHolder.getIconImageUrl();
    }

    public String getScoreHolderHiResImageUrl() {
        return mHolder.getHiResImageUrl();
    }

    public long getRawScore() {
        return mScore;
    }

    /**
     * Plain digits here; Play Games formats the display score by the leaderboard's score format
     * and locale.
     */
    public String getDisplayScore() {
        return String.valueOf(mScore);
    }

    public long getRank() {
        return mRank;
    }

    public String getDisplayRank() {
        return String.valueOf(mRank);
    }
}
