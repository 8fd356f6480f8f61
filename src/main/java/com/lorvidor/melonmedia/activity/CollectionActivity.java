/*
 * Shows the user's flagged collections in a swipeable list with two modes. In browsing mode each
 * row has a swipe delete action and a tap opens the video's detail screen. Tapping the option
 * label switches to edit mode: a bottom frame with select-all and delete controls slides in, and
 * row swipes and taps are switched off. The browsing flag is the shared state: the click handler
 * reads it, a delayed runnable flips it, and refreshList rewires the list's listeners from it.
 * Every deletion goes through the adapter after a confirmation dialog.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.CollectionAdapter;
import com.lorvidor.melonmedia.database.CollectionManager;
import com.lorvidor.melonmedia.database.bean.Collection;
import com.lorvidor.melonmedia.dialog.TipDialog;
import com.lorvidor.melonmedia.util.MelonUtil;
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

public class CollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SwipeMenuListView listView;
	private ImageButton goBackButton, optionButton;
	private TextView titleView, screeningView, checkAllView, deleteView;
	/**
	 * Built once in initViews, and every handler below acts on this one instance; it is also
	 * handed deleteView and checkAllView.
	 */
	CollectionAdapter adapter = null;
	LinearLayout optionFrame;
	private LinearLayout emptyLayout;
	/**
	 * True in browsing mode, false in edit mode; it is flipped only inside the runnable posted
	 * from the option click.
	 */
	boolean browsing = true;
	/**
	 * The value passed to the next selectAll call; it is flipped after each call and picks the
	 * select-all label.
	 */
	private boolean allChecked = true;
	private List<Collection> collections = new ArrayList<Collection>();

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
		titleView.setText(R.string.more_soucang);
		screeningView.setText(R.string.option);
		// The adapter copies this list; onItemClick looks rows up in the adapter, whose list
		// changes as rows are removed.
		collections = CollectionManager.getInstance().getFlaggedCollections();
		adapter = new CollectionAdapter(this, collections, deleteView, checkAllView);
		refreshList(browsing);
	}


	/**
	 * Puts the list into the mode given by on: true installs the swipe delete menu, its click
	 * listener and the row tap listener, and false clears all three. The adapter is set again on
	 * every call, and the empty layout stands in when the list has no rows.
	 */
	final void refreshList(boolean on) {
		listView.setMenuCreator(on ? menuCreator : null);
		listView.setOnMenuItemClickListener(on ? menuItemClickListener : null);
		listView.setOnItemClickListener(on ? CollectionActivity.this : null);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyLayout);
	}

	/**
	 * Gives each row one swipe action: a delete item 60dp wide whose height comes from a 9dp
	 * conversion. Being the only item, it arrives as index 0 in the click listener.
	 */
	SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			openItem.setTitleFromRes(R.string.option_delete);
			openItem.setHeight(DesentyUtil.dip2px(AppContext.getContext(), 9.0F));
			openItem.setWidth(DesentyUtil.dip2px(AppContext.getContext(), 60.0F));
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);
		}
	};

	/**
	 * Index 0 is the delete item from menuCreator. The row position is captured so the confirm
	 * button removes that row through the adapter, while cancel only dismisses. Any other index
	 * falls through, and false is returned in every case.
	 */
	SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:
				final TipDialog dialog = new TipDialog(CollectionActivity.this);
				dialog.setContent(R.string.cancel_tip);
				dialog.addSingleButton(R.string.sure, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapter.removeItem(position);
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
			// becomes false and refreshList drops the swipe menu and row taps. The next click
			// reverses each step.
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
			// the label turns to unselect-all. On the next click the label matches, so allChecked
			// is forced to false, selectAll(false) clears every row and allChecked returns to
			// true. Checking the label keeps allChecked in step with whatever last set the text.
			if (checkAllView.getText().toString().equals(RescourseUtil.getString(R.string.option_unchoose_all))) {
				allChecked = false;
			}
			adapter.selectAll(allChecked);
			allChecked = !allChecked;
			checkAllView.setText(allChecked ? R.string.option_choose_all : R.string.option_unchoose_all);
			break;
		case R.id.option_delete:
			// The confirmation opens only when the adapter reports at least one checked row;
			// otherwise a short toast asks the user to pick something first.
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
	 * Confirmation for the edit-mode delete. The sure button has the adapter drop the checked
	 * rows, and the second button, labelled finish, only closes the dialog.
	 */
	private void showDeleteDialog() {
		final TipDialog dialog = new TipDialog(this);
		dialog.setContent(R.string.cancel_tip);
		dialog.addSingleButton(R.string.sure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.deleteSelected();
				dialog.dismiss();
			}
		});
		dialog.addButton(R.string.finish, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The network is checked before anything else, so no intent is built while offline.
		if (!NetStateUtil.isNetworkAvailable()) {
			Toast.makeText(this, "当前无网络，请检查您的网络", Toast.LENGTH_SHORT).show();
		} else {
			Collection collection = (Collection) adapter.getItem(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("id",collection.id);
			bundle.putString("videotype",collection.videoType);
			// full is always false here, unlike the history screen, which derives it from a gif
			// URL.
			bundle.putBoolean("full",false);
			bundle.putString("title",collection.title);
			bundle.putString("logo",collection.logo);
			// MelonUtil.isVersionSwitchOn picks the target screen; both targets get the same
			// extras.
			intent.setClass(this, MelonUtil.isVersionSwitchOn() ? VideoDetailActivity.class : VideoDetailPlayActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
