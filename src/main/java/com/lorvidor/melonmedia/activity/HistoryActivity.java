/*
 * Lists the user's watch history in a swipeable list that toggles between browsing and edit mode.
 * It reuses the collection screen's layout and relabels the title and empty view. Unlike the
 * collection screen, it reloads the histories and builds a new adapter on every onResume, so the
 * list reflects changes made while the screen was away. The browsing flag survives that rebuild:
 * onResume and the delayed toggle runnable both pass it to refreshList, which wires or clears the
 * swipe menu and row taps and either installs the adapter or just refreshes it. A tapped row opens
 * the player with its saved clarity and position.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.lorvidor.bean.History;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.HistroyAdapter;
import com.lorvidor.melonmedia.dialog.TipDialog;
import com.lorvidor.melonmedia.manager.HistoryManager;
import com.quavinor.swipe.SwipeMenu;
import com.quavinor.swipe.SwipeMenuCreator;
import com.quavinor.swipe.SwipeMenuItem;
import com.quavinor.swipe.SwipeMenuListView;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.DesentyUtil;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.NetStateUtil;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.widgets.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SwipeMenuListView listView;
	private ImageButton goBackButton, optionButton;
	private TextView titleView, screeningView, emptyText, deleteView;
	TextView checkAllView;
	private ImageView emptyImage;
	/**
	 * Replaced on each onResume; the handlers use whichever instance was built last.
	 */
	HistroyAdapter adapter;
	LinearLayout optionFrame;
	private LinearLayout emptyLayout;
	/**
	 * True in browsing mode, false in edit mode. It is not reset in onResume, so the mode from
	 * before leaving is reapplied to the list's listeners.
	 */
	boolean browsing = true;
	private boolean allChecked = true;
	/**
	 * Reassigned from HistoryManager.loadHistories on each resume and handed to the new adapter.
	 */
	private List<History> histories=new ArrayList<History>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collection);
		initViews();
	}

	private void initViews() {
		listView = (SwipeMenuListView) findViewById(R.id.option_listView);
		goBackButton = (ImageButton) findViewById(R.id.upbanner3_goBack);
		titleView = (TextView) findViewById(R.id.upbanner3_title);
		screeningView = (TextView) findViewById(R.id.tv_screening);
		emptyText = (TextView) findViewById(R.id.empty_text);
		emptyImage = (ImageView) findViewById(R.id.empty_image);
		optionButton = (ImageButton) findViewById(R.id.upbanner3_option);
		optionFrame = (LinearLayout) findViewById(R.id.option_frame);
		emptyLayout = (LinearLayout) findViewById(R.id.collection_empty);
		checkAllView = (TextView) findViewById(R.id.option_check_all);
		deleteView = (TextView) findViewById(R.id.option_delete);
		optionButton.setVisibility(View.GONE);
		screeningView.setVisibility(View.VISIBLE);
		goBackButton.setOnClickListener(this);
		screeningView.setOnClickListener(this);
		checkAllView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		titleView.setText(R.string.more_record);
		screeningView.setText(R.string.option);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, since onResume follows onCreate; initViews sets no
		// adapter of its own.
		histories = HistoryManager.loadHistories();
		adapter = new HistroyAdapter(this, histories, deleteView, checkAllView);
		// Here the shared layout's empty view gets the history text and image.
		emptyText.setText(R.string.no_history);
		emptyImage.setImageResource(R.drawable.ic_no_history);
		refreshList(browsing);
	}

	final void refreshList(boolean on) {
		listView.setMenuCreator(on ? menuCreator : null);
		listView.setOnMenuItemClickListener(on ? menuItemClickListener : null);
		listView.setOnItemClickListener(on ? HistoryActivity.this : null);
		// setAdapter runs when the list does not show the adapter built in the latest onResume
		// yet. Later calls just notify it.
		if (listView.getAdapter() == null || ((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter() != adapter) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.setEmptyView(emptyLayout);
	}

	/**
	 * One swipe action per row: a delete item 60dp wide whose height comes from an 8dp conversion,
	 * reported as index 0.
	 */
	SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			openItem.setTitleFromRes(R.string.option_delete);
			openItem.setHeight(DesentyUtil.dip2px(AppContext.getContext(), 8.0F));
			openItem.setWidth(DesentyUtil.dip2px(AppContext.getContext(), 60.0F));
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);
		}
	};

	/**
	 * The confirm button removes the swiped row with removeHistory at the captured position, and
	 * cancel only dismisses. false is returned for every index.
	 */
	SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:
				final TipDialog dialog = new TipDialog(HistoryActivity.this);
				dialog.setContent(R.string.cancel_tip);
				dialog.addSingleButton(R.string.sure, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapter.removeHistory(position);
						dialog.dismiss();
					}
				});
				dialog.addButton(R.string.search_bar_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		// Debounced before the switch, so every branch below goes through it.
		FastDoubleCheck.debounceClick(v);
		switch (v.getId()) {
		case R.id.upbanner3_goBack:
			finish();
			break;
		case R.id.tv_screening:
			// browsing changes only in the delayed runnable, so every read in this branch
			// sees the state from before the toggle.
			adapter.setEditMode(browsing);
			screeningView.setText(browsing ? R.string.finish : R.string.option);
			Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), browsing ? R.anim.slide_in_bottom : R.anim.slide_out_bottom);
			optionFrame.startAnimation(animation);
			// Example: from browsing (true), the adapter enters edit mode, the label becomes
			// finish and the frame slides in. After 300 ms the frame is made visible, browsing
			// becomes false and refreshList drops the swipe menu and row taps.
			optionFrame.postDelayed(new Runnable() {

				@Override
				public void run() {
					optionFrame.setVisibility(browsing ? View.VISIBLE : View.INVISIBLE);
					browsing = !browsing;
					refreshList(browsing);
				}
			}, 300);
			break;
		case R.id.option_check_all:
			// Example: with allChecked true, selectAll(true) runs, allChecked becomes false and
			// the label reads unselect-all. On the next click the label matches, so allChecked is
			// forced to false, selectAll(false) runs and allChecked goes back to true.
			if (checkAllView.getText().toString().equals(RescourseUtil.getString(R.string.option_unchoose_all))) {
				allChecked = false;
			}
			adapter.selectAll(allChecked);
			allChecked = !allChecked;
			checkAllView.setText(allChecked ? R.string.option_choose_all : R.string.option_unchoose_all);
			break;
		case R.id.option_delete:
			// The confirmation opens only when at least one row is checked; otherwise a short
			// toast asks the user to pick something.
			if (adapter.isNoneSelected()) {
				Toast.makeText(this, "您还没选中要删除的项!", Toast.LENGTH_SHORT).show();
			} else {
				showDeleteDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirmation for the edit-mode delete; the cancel button only closes it.
	 */
	private void showDeleteDialog() {
		final TipDialog dialog = new TipDialog(this);
		dialog.setContent(R.string.cancel_tip);
		dialog.addSingleButton(R.string.sure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the checked rows: the label can still read "unselect all" after a row was
				// unchecked by hand.
				adapter.deleteSelected(false);
				dialog.dismiss();
			}
		});
		dialog.addButton(R.string.search_bar_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unlike the collection screen, the intent is built before the network check; when offline
		// it is dropped and a toast is shown instead.
		History history = (History) adapter.getItem(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("id",history.id);
		bundle.putString("videotype",history.video_type);
		// full is true only for a non-empty gif URL, so a null or empty gifUrl gives false; the
		// URL itself is passed along either way.
		bundle.putBoolean("full",!TextUtils.isEmpty(history.gifUrl));
		bundle.putString("gifurl",history.gifUrl);
		bundle.putString("title",history.name);
		bundle.putString("logo",history.logo);
		// The saved clarity and playback position go out as the clarity and position extras.
		bundle.putInt("clarity",history.current_clarity);
		bundle.putLong("position",history.position);
		intent.setClass(this, VideoDetailPlayActivity.class);
		intent.putExtras(bundle);
		if (!NetStateUtil.isNetworkAvailable()) {
			Toast.makeText(this, "当前无网络，请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(intent);
		}
	}
}
