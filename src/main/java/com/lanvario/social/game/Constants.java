/*
 * Shared constants for the game-services layer: a debug switch, metadata key names for Play Games
 * and app-state IDs, store display names and link prefixes, and integer codes selecting the Google
 * or Amazon market.
 */
package com.lanvario.social.game;

public interface Constants {
	boolean DEBUG = false;
	String PLUGIN_PROPERTY = "go.play";
  String PLUGIN_VERSION = "in_debug";
  String PLUGIN_VERSION_DEBUG = "in_debug";

	/** google play services mark */
  String GOOGLE_MARKET_PKG = "com.android.vending";
  String PLAY_GAMES_APP_ID = "com.google.android.gms.games.APP_ID";
  String PLAY_APPSTATE_APP_ID = "com.google.android.gms.appstate.APP_ID";
  String PLAY_GMS_VERSION = "com.google.android.gms.version";

  String GOOGLE_PLAY_NAME = "Google Play";
  String AMAZON_MARKET_NAME = "Amazon Appstore";
  /**
   * Each prefix forms a store link once a package name is appended.
   */
  String GOOGLE_MARKET_PREFIX = "market://details?id=";
  String AMAZON_MARKET_PREFIX = "amzn://apps/android?p=";

  int GOOGLE_MARKET = 0;
  int AMAZON_MARKET = 1;
  
}
