/*
 * Implements the game-service operations on Google Play Games through a GameHelper that owns the
 * GoogleApiClient. It also relays sign-in outcomes to an optional SignInListener. Each call first
 * checks that Google Play services is available. Score submission and the leaderboard screens also
 * require a signed-in player. Leaderboard entries are converted into GamePlayer objects, either by
 * blocking on the pending result or through an asynchronous callback. The cloud-save methods have
 * empty bodies.
 */
package com.lanvario.social.game.google;

import android.app.Activity;
import android.content.Intent;

import com.lanvario.social.game.GamePlayer;
import com.lanvario.social.game.GameWork;
import com.lanvario.social.game.ResultCallback;
import com.lanvario.social.game.SignInListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.List;

public class GameServiceProxy implements GameWork, GameHelperListener{
	private Activity mActivity;
	private GameHelper mGameHelper;
	private SignInListener mListener;

	protected boolean mDebugLog = false;
	
	public GameServiceProxy(Activity activity, SignInListener listener, boolean autoSign) {
		mActivity = activity;
		mListener = listener;
		mGameHelper = new GameHelper(activity, 1);
		// Registers this object as the helper's GameHelperListener, so sign-in results come back
		// through onSignInSucceeded/onSignInFailed and are forwarded to mListener.
		mGameHelper.setup(this);
		if (!autoSign) {
		  // Zero automatic attempts means sign-in starts only when signIn() is called.
		  mGameHelper.setMaxAutoSignInAttempts(0);
		}
		if (mDebugLog) {
		  mGameHelper.enableDebugLog(mDebugLog);
		}
	}
	
	public void onStart() {
		
		// When Play services is missing the helper is never started or stopped, and isSinedIn
		// stays false, so every sign-in-gated method does nothing.
		if(this.isAvailable()){
			 mGameHelper.onStart(mActivity);
		}
	}
	
	public void onStop() {
		
		if(this.isAvailable()){
			mGameHelper.onStop();
		}
	}
	
	public void onActivityResult(int request, int response, Intent data) {
		if(this.isAvailable()) {
			mGameHelper.onActivityResult(request, response, data);
			
		}
	}

	@Override
	public void onSignInFailed() {
		if(mListener != null){
			mListener.onSignInFailed();
		}
		
	}

	@Override
	public void onSignInSucceeded() {
		if(mListener != null){
			mListener.onSignInSucceeded();
		}
		
	}

	@Override
	public boolean isAvailable() {
	  return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS;
	}

	@Override
	public void signIn() {
		if(this.isAvailable()){
			 // Skips the sign-in flow when a player is already connected, so repeated calls do not
			 // restart it.
			 if(!this.isSinedIn()){
				 mGameHelper.beginUserInitiatedSignIn();
			 }
		}
		
	}

	@Override
	public boolean isSinedIn() {
	  if (!isAvailable()) return false;
		return mGameHelper.isSignedIn();
	}
	
	protected GoogleApiClient getApiClient() {
	  return mGameHelper.getApiClient();
	}

	@Override
	public void signOut() {
		if(this.isSinedIn()){
			mGameHelper.signOut();
		}
		
	}

	@Override
	public void submitScore(String leaderboardId, long score) {
		if(this.isSinedIn()){
			// The returned pending result is not kept, so success or failure of the submission is
			// not reported.
			Games.Leaderboards.submitScore(this.getApiClient(), leaderboardId, score);
		}
		
	}
	

	@Override
	public GamePlayer getCurrentPlayer() {
		if (!this.isSinedIn()) return null;
		Player player = Games.Players.getCurrentPlayer(this.getApiClient());
		// A Player carries no leaderboard data, so score and rank text are filled with "-1" and
		// the numeric rank with -1.
		return new GamePlayer(player.getPlayerId(), player.getDisplayName(), "-1", "-1",
		    player.getIconImageUrl(), player.getHiResImageUrl(), -1);
	}
	
	/**
	 * The second and third arguments are passed to the API as time span and collection. Returns
	 * null when the load status is not success.
	 */
	private List<GamePlayer> loadPlayerCenteredScores(String leaderboardId, int leaderboardScope, int preOrPost, int maxResults) {
	  List<GamePlayer> result = null;
    PendingResult<Leaderboards.LoadScoresResult> r = Games.Leaderboards.loadPlayerCenteredScores(this.getApiClient(),
        leaderboardId,
        leaderboardScope,
        preOrPost,
        maxResults);
    // Blocks the calling thread until the scores arrive; SocialPlugin calls this from a background
    // thread.
    Leaderboards.LoadScoresResult scoresResult = r.await();
    if (scoresResult.getStatus().isSuccess()) {
      result = new ArrayList<GamePlayer>();
      for(LeaderboardScore score: scoresResult.getScores()) {
        result.add(new GamePlayer(score.getScoreHolder().getPlayerId(),
            score.getScoreHolderDisplayName(),
            score.getDisplayScore(), 
            score.getDisplayRank(),
            score.getScoreHolderIconImageUrl(),
            score.getScoreHolderHiResImageUrl(),
            score.getRank()));
      }
      return result;
    }
    return null;
	}

	@Override
	public List<GamePlayer> loadPlayerCenteredScores(String leaderboardId,
			int maxResults) {
		// Tries the social (friends) collection first and falls back to the public collection only
		// on failure. A successful but empty social list is returned as is and does not trigger
		// the fallback.
		List<GamePlayer> result = loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, maxResults);
    if (result == null) {
      result = loadPlayerCenteredScores(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, maxResults);
    }
    return result;
	}

  @Override
  public void loadPlayerCenteredScores(String leaderboardId, int maxResults,
      final ResultCallback<List<GamePlayer>> callback) {
    // Without a callback nothing is requested at all.
    if (callback != null) {
      PendingResult<Leaderboards.LoadScoresResult> r = Games.Leaderboards.loadPlayerCenteredScores(this.getApiClient(),
          leaderboardId,
          LeaderboardVariant.TIME_SPAN_ALL_TIME,
          LeaderboardVariant.COLLECTION_SOCIAL,
          maxResults);
      // Unlike the blocking version, this uses only the social collection and has no public
      // fallback. Failure is reported as callback.onResult(null).
      r.setResultCallback(new com.google.android.gms.common.api.ResultCallback<Leaderboards.LoadScoresResult>() {

        @Override
        public void onResult(Leaderboards.LoadScoresResult result) {
          if (result.getStatus().isSuccess()) {
            List<GamePlayer> res = new ArrayList<GamePlayer>();
            for(LeaderboardScore score: result.getScores()) {
              res.add(new GamePlayer(score.getScoreHolder().getPlayerId(),
                  score.getScoreHolderDisplayName(),
                  score.getDisplayScore(), 
                  score.getDisplayRank(),
                  score.getScoreHolderIconImageUrl(),
                  score.getScoreHolderHiResImageUrl(),
                  score.getRank()));
            }
            callback.onResult(res);
          } else {
            callback.onResult(null);
          }
        }
        
      });
    }
  }

	@Override
	public void showAllLeaderboards() {
		if(this.isSinedIn()){
			  // The leaderboard screen is launched with request code 9999; its result comes back
			  // through the Activity's onActivityResult.
			  mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(this.getApiClient()),
		                9999);
		}
		
	}

	@Override
	public void showLeaderboard(String leaderboardId) {
		if (!this.isSinedIn()) return;
		mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(this.getApiClient(), leaderboardId),
		                9999);
	}

	/**
	 * The cloud methods are empty: saving does nothing, and loading returns null or never invokes
	 * the callback.
	 */
	@Override
	public void save2Cloud(int stateKey, byte[] app_state) {
	}

	@Override
	public byte[] loadFromCloud(int stateKey) {
		return null;
	}

	@Override
	public void loadFromCloud(int stateKey, ResultCallback<byte[]> callback) {
	}

	
}
