/*
 * Receives a result of type T from GameWork's callback-based loaders.
 */
package com.lanvario.social.game;

public interface ResultCallback<T> {
	public void onResult(T result);
}
