package com.lanvario.social.game.google;

/**
 * Listener for sign-in success or failure events.
 */
public interface GameHelperListener {
	
  /** Called when sign-in fails. */
  void onSignInFailed();

  /** Called when sign-in succeeds. */
  void onSignInSucceeded();
}
