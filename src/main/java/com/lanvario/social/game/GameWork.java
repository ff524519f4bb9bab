/*
 * Contract for a game-services backend: an availability check, sign-in state, current-player
 * lookup, score submission, leaderboard screens, and saving or loading byte arrays under integer
 * keys. The deprecated loaders return their results directly.
 */
package com.lanvario.social.game;

import java.util.List;

public interface GameWork {

  public boolean isAvailable() ;
	public void signIn();
	public boolean isSinedIn();
	public void signOut();

	public GamePlayer getCurrentPlayer();
	public void submitScore(String leaderboardId, long score);
	public void showAllLeaderboards();
	public void showLeaderboard(String leaderboardId);
	/**
	 * deal with cached data
	 */
	@Deprecated
	public List<GamePlayer> loadPlayerCenteredScores(String leaderboardId, int maxResults);
	
	/**
	 * The replacement form delivers the score list through callback.onResult rather than returning
	 * it.
	 */
	public void loadPlayerCenteredScores(String leaderboardId, int maxResults, ResultCallback<List<GamePlayer>> callback);
	
	public void save2Cloud(int stateKey, byte[] app_state);
	/**
	 * 旧数据。不推荐这种方式
	 * 
	 */
	@Deprecated
	public byte[] loadFromCloud(int stateKey);
	
	public void loadFromCloud(int stateKey, ResultCallback<byte[]> callback);

}
