package com.lorvidor.melonmedia.listener;

import com.lorvidor.bean.VideoSegsJSON;

/**
 * Receives parsed segments; VideoSegsJSON comes from com.lorvidor.bean, not melonmedia.bean.
 */
public interface OnVideoParsedListener {
	void onVideoParsed(VideoSegsJSON videoSegs);
}
