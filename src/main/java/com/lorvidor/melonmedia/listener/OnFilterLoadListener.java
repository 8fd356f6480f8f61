/*
 * Callback interface whose single method receives a loaded FilterJson.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.FilterJson;

public interface OnFilterLoadListener {

	
	void onFilterLoaded(FilterJson filterJson);
}
