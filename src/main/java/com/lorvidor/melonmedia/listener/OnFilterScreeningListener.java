/*
 * Callback interface whose single method receives the screened FilterData result.
 */
package com.lorvidor.melonmedia.listener;

import com.lorvidor.melonmedia.bean.FilterData;

public interface OnFilterScreeningListener {
	
	void onFilterScreened(FilterData fliterData);

}
