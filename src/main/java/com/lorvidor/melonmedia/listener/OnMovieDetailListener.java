/*
 * Callback interface whose single method receives a loaded MovieDetaiJSON.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.MovieDetaiJSON;

public interface OnMovieDetailListener {
	void onMovieDetailLoaded(MovieDetaiJSON detaiJSON);
}
