/*
 * Callback receiving a search's VideoSearchData together with its total page count.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.VideoSearchData;

public interface OnVideoSearchListener {
	void onVideoSearched(int totalPage, VideoSearchData videoData);

}
