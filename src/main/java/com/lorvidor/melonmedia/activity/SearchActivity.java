/*
 * Shows the search bar screen and closes it when a SearchEvent arrives on the event bus. The
 * activity registers on the bus in onCreate and unregisters in onDestroy. Resume and pause are
 * passed on to the search bar.
 */
package com.lorvidor.melonmedia.activity;

import android.os.Bundle;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.events.SearchEvent;
import com.lorvidor.melonmedia.widgets.SearchBar;
import com.quavinor.utils.ActivityUtil;
import com.quavinor.widgets.activity.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SearchActivity extends BaseActivity {
	private SearchBar searchBar;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchBar=(SearchBar) findViewById(R.id.search_bar);
		EventBus.getDefault().register(this);
	}
	
	/**
	 * The event is delivered on the main thread, so the activity can finish here.
	 * overridePendingTransition must follow finish to replace the default exit animation.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(SearchEvent event) {
		finish();
		ActivityUtil.onActivityFinish(this);
		overridePendingTransition(R.anim.fade_in_fast, R.anim.slide_out_bottom);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		searchBar.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		searchBar.onPause();
	}

}
