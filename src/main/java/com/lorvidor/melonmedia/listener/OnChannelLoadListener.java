/*
 * Callback interface whose single method receives a loaded ChannelJSON.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.ChannelJSON;

public interface OnChannelLoadListener {
	void onChannelLoaded(ChannelJSON channelJSON);
}
