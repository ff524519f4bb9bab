/*
 * Wraps a single game-services delegate chosen at construction and forwards lifecycle, sign-in,
 * leaderboard and cloud-save calls to it. Only the GOOGLE constant creates a delegate. For any
 * other platform value the delegate stays null, and each call does nothing or returns false or
 * null. Leaderboard queries can go through a callback, or through a deprecated synchronous form.
 * That form returns a cached list and refreshes the cache on a new thread.
 */
package com.lanvario.social;

import android.app.Activity;
import android.content.Intent;

import com.lanvario.social.game.GamePlayer;
import com.lanvario.social.game.GameWork;
import com.lanvario.social.game.ResultCallback;
import com.lanvario.social.game.SignInListener;
import com.lanvario.social.game.google.GameServiceProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialPlugin implements GameWork{
	private static final String TAG = SocialPlugin.class.getSimpleName();
	
	/**
	 * The delegate that receives every call; null unless the constructor was given GOOGLE.
	 */
	private GameWork mGameWork;
	private Activity mActivity;
	
  public static final int GOOGLE = 0, FACEBOOK = 1, AMAZON = 2;
	
	/**
	 * Maps leaderboard id concatenated with maxResults (e.g. "lb" and 10 give "lb10") to the last
	 * list loaded for it; background threads write to it, so it is wrapped as a synchronized map.
	 */
	Map<String, List<GamePlayer>> mPlayerCenteredScoreMap;
	
	public SocialPlugin(Activity activity, int plat) {
		this(activity, plat, null);
	}
	
	public SocialPlugin(Activity activity, int plat, SignInListener listener) {
		this(activity, plat, listener, false);
	}
	public SocialPlugin(Activity activity, int plat, SignInListener listener, boolean autoSign) {
		mActivity = activity;
		mPlayerCenteredScoreMap = Collections.synchronizedMap(new HashMap<String, List<GamePlayer>>());
		
		// FACEBOOK and AMAZON have no case here, so they leave mGameWork null.
		switch (plat) {
		case GOOGLE:
			mGameWork = new GameServiceProxy(activity, listener, autoSign);
			break;
		}
	}
	
	public void onStart(){
		// Exceptions from the delegate's onStart are caught and dropped, so a lifecycle call never
		// propagates a failure to the Activity.
		try {
			if (mGameWork instanceof GameServiceProxy) {
				((GameServiceProxy) mGameWork).onStart();
			}
		}
		catch (Exception e){}
	}
	
	public void onStop(){
		try{
			if (mGameWork instanceof GameServiceProxy) {
				((GameServiceProxy) mGameWork).onStop();
			}
		}
		catch (Exception e){
		}
	}
	public void onActivityResult(int request, int response, Intent data){
		if (mGameWork instanceof GameServiceProxy) {
			((GameServiceProxy) mGameWork).onActivityResult(request, response, data);
		}
	}
	public void onResume() {
	}
	public void onPause() {
	}
	
	@Override
	public boolean isAvailable() {
		// Checks for null first, so an unsupported platform reports unavailable instead of
		// failing.
		return mGameWork != null && mGameWork.isAvailable();
	}

	@Override
	public void signIn() {
		try {
			// With no delegate this throws a NullPointerException, which the catch swallows, so
			// the call silently does nothing.
			mGameWork.signIn();
		}
		catch (Exception e){}
	}
	
	@Override
	public boolean isSinedIn() {
		return mGameWork != null && mGameWork.isSinedIn();
	}

	@Override
	public void signOut() {
		try {
			mGameWork.signOut();
		}
		catch (Exception e){}
	}

	
	@Override
	public void loadPlayerCenteredScores(String leaderboardId, int maxResults, final ResultCallback<List<GamePlayer>> callback) {
		if (mGameWork != null) mGameWork.loadPlayerCenteredScores(leaderboardId, maxResults, callback);
	}
	
	@Deprecated
	@Override
	public List<GamePlayer> loadPlayerCenteredScores(String leaderboardId,
			int maxResults) {
		// Returns the list stored by an earlier call with the same key, which is null the first
		// time. It then starts a refresh, so a caller polling again later sees the newer result.
		String key = leaderboardId + maxResults;
		List<GamePlayer> scoreList = mPlayerCenteredScoreMap.get(key);
		if (mGameWork != null) loadPlayerCenteredScoresInThread(leaderboardId, maxResults);
		return scoreList;
	}
	private void loadPlayerCenteredScoresInThread(final String leaderboardId, final int maxResults) {
		final String key = leaderboardId + maxResults;
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Runs the delegate's blocking load off the calling thread; a null result
					// (failed load) is stored too and replaces the previous list.
					List<GamePlayer> scoreList = mGameWork.loadPlayerCenteredScores(leaderboardId, maxResults);
					mPlayerCenteredScoreMap.put(key, scoreList);
				}}).start();		
	}

	@Override
	public GamePlayer getCurrentPlayer() {
		return mGameWork != null ? mGameWork.getCurrentPlayer() : null;
	}

	@Override
	public void submitScore(String leaderboardId, long score) {
		if (mGameWork != null) mGameWork.submitScore(leaderboardId, score);
	}

	@Override
	public void showAllLeaderboards() {
		if (mGameWork != null) mGameWork.showAllLeaderboards();
	}

	@Override
	public void showLeaderboard(String leaderboardId) {
		if (mGameWork != null) mGameWork.showLeaderboard(leaderboardId);
	}

	@Override
	public void save2Cloud(int stateKey, byte[] app_state) {
		// Cloud calls reach only a GameServiceProxy delegate; other delegate types are skipped.
		if (mGameWork instanceof GameServiceProxy) {
			((GameServiceProxy) mGameWork).save2Cloud(stateKey, app_state);
		}		
	}

	@Deprecated
	@Override
	public byte[] loadFromCloud(int stateKey) {
		if (mGameWork instanceof GameServiceProxy) {
			return ((GameServiceProxy) mGameWork).loadFromCloud(stateKey);
		}
		return null;
	}
	
	@Override
	public void loadFromCloud(int stateKey, ResultCallback<byte[]> callback) {
		if (mGameWork instanceof GameServiceProxy) {
			((GameServiceProxy) mGameWork).loadFromCloud(stateKey, callback);
		}
	}

}
