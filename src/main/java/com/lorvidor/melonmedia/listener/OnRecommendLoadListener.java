/*
 * Callback interface whose single method receives a loaded RecommendJSON.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.RecommendJSON;

public interface OnRecommendLoadListener {
	
	void onRecommendLoaded(RecommendJSON reJSON);

}
