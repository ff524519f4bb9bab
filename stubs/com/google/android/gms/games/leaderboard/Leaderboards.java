// Stand-in for Google Play Games' Leaderboards API: only the members this project calls; scores are kept in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    public static class LoadScoresResult {
        private final Status mStatus;
        private final List<LeaderboardScore> mScores;

        LoadScoresResult(Status status, List<LeaderboardScore> scores) {
            mStatus = status;
            mScores = scores;
        }

        public Status getStatus() {
            return mStatus;
        }

        public List<LeaderboardScore> getScores() {
            return mScores;
        }
    }

    // leaderboard id -> player id -> the player's best score, in order of first submission
    private final Map<String, Map<String, LeaderboardScore>> mBoards = new HashMap<String, Map<String, LeaderboardScore>>();

    /** Keeps the signed-in player's score if it beats the player's best (larger is better). */
    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Player player = Games.Players.getCurrentPlayer(client);
        Map<String, LeaderboardScore> board = mBoards.get(leaderboardId);
        if (board == null) {
            board = new LinkedHashMap<String, LeaderboardScore>();
            mBoards.put(leaderboardId, board);
        }
        LeaderboardScore best = board.get(player.getPlayerId());
        // Always keeps the larger score, while a Play Games leaderboard may be set so that smaller
        // scores rank higher.
        if (best == null || score > best.getRawScore()) {
            board.put(player.getPlayerId(), new LeaderboardScore(player, score, 0));
        }
    }

    /**
     * Up to maxResults ranked scores around the signed-in player's (the top page when the player has none).
     * The stand-in keeps all-time scores only and no friends: the social collection is the player alone.
     */
    public synchronized PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> page = new ArrayList<LeaderboardScore>();
        if (!client.isConnected()) {
            return new PendingResult<LoadScoresResult>(
                    new LoadScoresResult(new Status(ConnectionResult.SIGN_IN_REQUIRED), page));
        }
        String me = Games.Players.getCurrentPlayer(client).getPlayerId();
        List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
        Map<String, LeaderboardScore> board = mBoards.get(leaderboardId);
        if (board != null) {
            for (LeaderboardScore s : board.values()) {
                if (leaderboardCollection == LeaderboardVariant.COLLECTION_PUBLIC
                        || s.getScoreHolder().getPlayerId().equals(me)) {
                    ranked.add(s);
                }
            }
        }
        Collections.sort(ranked, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
        int centre = -1;
        for (int i = 0; i < ranked.size(); i++) {
            LeaderboardScore s = ranked.get(i);
            // equal scores share a rank
            long rank = i > 0 && s.getRawScore() == ranked.get(i - 1).getRawScore() ? ranked.get(i - 1).getRank() : i + 1;
            ranked.set(i, new LeaderboardScore(s.getScoreHolder(), s.getRawScore(), rank));
            if (s.getScoreHolder().getPlayerId().equals(me)) {
                centre = i;
            }
        }
        int start = centre < 0 ? 0 : Math.max(0, Math.min(centre - maxResults / 2, ranked.size() - maxResults));
        page.addAll(ranked.subList(start, Math.min(ranked.size(), start + maxResults)));
        return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Status(ConnectionResult.SUCCESS), page));
    }

    /** Both screens need a connected client, as in Play services. */
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("client not connected");
        }
        return new Intent(ACTION_VIEW_LEADERBOARDS);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        if (!client.isConnected()) {
            throw new IllegalStateException("client not connected");
        }
        return new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
