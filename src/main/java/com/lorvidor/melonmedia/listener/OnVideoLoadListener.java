/*
 * Callback interface whose single method receives a loaded VideoJSON.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.VideoJSON;

public interface OnVideoLoadListener {
	void onVideoLoaded(VideoJSON videoJSON);
}
