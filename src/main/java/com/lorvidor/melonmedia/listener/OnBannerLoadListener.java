/*
 * Callback interface whose single method receives a loaded BannerJSON.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.BannerJSON;

public interface OnBannerLoadListener {
	void onBannerLoaded(BannerJSON bannerJson);
}
