/*
 * Callback receiving a loaded RankingJSON together with a date string.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.RankingJSON;

public interface OnRankingLoadListener {
	void onRankingLoaded(RankingJSON rankingJSON, String date);

}
