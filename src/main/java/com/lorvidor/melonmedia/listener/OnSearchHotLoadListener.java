/*
 * Callback interface whose single method receives a loaded SearchHotJson.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.SearchHotJson;

public interface OnSearchHotLoadListener {

	void onSearchHotLoaded(SearchHotJson searchHotJson);
}
