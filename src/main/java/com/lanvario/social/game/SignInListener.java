/*
 * Receives notice of whether a sign-in attempt succeeded or failed.
 */
package com.lanvario.social.game;

public interface SignInListener {
	
  public void onSignInFailed();

  public void onSignInSucceeded();
}
