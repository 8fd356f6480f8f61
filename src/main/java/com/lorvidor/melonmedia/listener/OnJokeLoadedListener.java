/*
 * Callback interface whose single method receives a loaded JokeJSON.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.JokeJSON;

public interface OnJokeLoadedListener {

	void onJokeLoaded(JokeJSON jokeJson);
}
