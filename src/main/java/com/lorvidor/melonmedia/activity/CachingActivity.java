/*
 * Lists the downloads that have not finished and lets the user select and cancel them. onCreate
 * binds the views, registers with EventBus, loads the unfinished downloads from
 * MelonDownloadManager and gives them, with the delete and check-all labels, to CachingAdapter.
 * Progress events then reach the adapter on the main thread. The screening label toggles an edit
 * mode with a sliding bottom bar, whose check-all and delete actions act on the adapter's
 * selection; deleting goes through a confirmation dialog.
 */
package com.lorvidor.melonmedia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.CachingAdapter;
import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.dialog.TipDialog;
import com.lorvidor.melonmedia.events.CachingDownloadEvent;
import com.lorvidor.melonmedia.manager.MelonDownloadManager;
import com.quavinor.swipe.SwipeMenu;
import com.quavinor.swipe.SwipeMenuListView;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.widgets.activity.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class CachingActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView titleText, emptyText, checkAllText, screeningText, deleteText
            ;
    private ImageButton goBackButton, optionButton;
    private ImageView emptyImage;
    LinearLayout optionFrame;
    private LinearLayout collectionEmpty;

    CachingAdapter adapter;
    /**
     * Holds the mode the next screening tap will enter, not the current one: true means the next
     * tap turns edit mode on.
     */
    boolean editMode = true;
    /**
     * Holds the value the next check-all tap passes to selectAll; the label text can override it
     * before use.
     */
    private boolean allChecked = true;
    private List<MelonDownload> downloads = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_caching);
        initViews();
        // Registration is paired with the unregister in onDestroy, so events stop reaching this
        // screen once it is destroyed.
        EventBus.getDefault().register(this);
        downloads=MelonDownloadManager.getUnfinishedDownloads();
        // initViews must already have run, because the adapter receives the deleteText and
        // checkAllText views it bound.
        adapter = new CachingAdapter(this, downloads, deleteText,checkAllText);
        emptyText.setText(R.string.no_cache);
        emptyImage.setImageResource(R.drawable.ic_no_history);
        refreshListView();
    }


    private void initViews() {
        listView = (ListView) findViewById(R.id.option_listView);
        goBackButton = (ImageButton) findViewById(R.id.upbanner3_goBack);
        titleText = (TextView) findViewById(R.id.upbanner3_title);
        screeningText = (TextView) findViewById(R.id.tv_screening);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        optionButton = (ImageButton) findViewById(R.id.upbanner3_option);
        optionFrame = (LinearLayout) findViewById(R.id.option_frame);
        collectionEmpty = (LinearLayout) findViewById(R.id.collection_empty);
        checkAllText = (TextView) findViewById(R.id.option_check_all);
        deleteText = (TextView) findViewById(R.id.option_delete);

        optionButton.setVisibility(View.GONE);
        screeningText.setVisibility(View.VISIBLE);

        goBackButton.setOnClickListener(this);
        screeningText.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        titleText.setText(R.string.caching);
        screeningText.setText(R.string.option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MainThread delivery lets the adapter update list views even when the event is posted from a
     * download thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(CachingDownloadEvent event) {
        Log.i("shawn", "缓存页面刷新");
        adapter.updateProgress(event.download, event.state);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    final TipDialog dialog = new TipDialog(CachingActivity.this);
                    dialog.setContent(R.string.cancel_tip);
                    dialog.addSingleButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adapter.removeItem(position);
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton(R.string.search_bar_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The first call attaches the adapter and later calls only notify it of changes; the empty
     * view is set each time, so collectionEmpty shows whenever the list has no rows.
     */
    final void refreshListView() {
        if(listView.getAdapter()==null){
            listView.setAdapter(adapter);
        }else
            adapter.notifyDataSetChanged();
        listView.setEmptyView(collectionEmpty);
    }


    @Override
    public void onClick(View view) {
        // Each click is first passed to FastDoubleCheck.debounceClick before the switch runs.
        FastDoubleCheck.debounceClick(view);
        switch (view.getId()) {

            case R.id.upbanner3_goBack:
                finish();
                break;
            case R.id.tv_screening:
                // The adapter switches mode at once, but the bar's visibility and the editMode
                // flip wait 300 ms for the animation; e.g. with editMode true the bar slides in,
                // becomes visible, and editMode becomes false for the next tap.
                adapter.setEditMode(editMode);
                screeningText.setText(editMode ? R.string.finish : R.string.option);
                Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), editMode ?
                        R.anim.slide_in_bottom : R.anim.slide_out_bottom);
                optionFrame.startAnimation(animation);
                optionFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        optionFrame.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
                        editMode = !editMode;
                        refreshListView();
                    }
                }, 300);
                break;
            case R.id.option_check_all:
                // The label decides over the field: if it reads "unchoose all", the tap clears all
                // selections, keeping the field in step with the label whatever set it.
                if (checkAllText.getText().toString().equals(RescourseUtil.getString(R.string
                        .option_unchoose_all))) {
                    allChecked = false;
                }
                // Trace: allChecked true with the "choose all" label selects all, flips the field
                // to false and shows "unchoose all"; the next tap sees that label, forces false,
                // clears all, flips to true and shows "choose all".
                adapter.selectAll(allChecked);
                allChecked = !allChecked;
                checkAllText.setText(allChecked ? R.string.option_choose_all : R.string
                        .option_unchoose_all);
                break;
            case R.id.option_delete:
                // With nothing selected a toast is shown and no dialog is created.
                if (adapter.isNoneSelected()) {
                    Toast.makeText(this, "您还没选中要删除的项!", Toast.LENGTH_SHORT).show();
                } else {
                    showDeleteConfirm();
                }
                break;
        }
    }


    private void showDeleteConfirm() {
        final TipDialog dialog = new TipDialog(this);
        dialog.setContent(R.string.cancel_tip);
        dialog.addSingleButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag tells deleteSelected whether the label reads "unchoose all", that is,
                // whether check-all last selected every item.
                adapter.deleteSelected(checkAllText.getText().toString().equals(
                        RescourseUtil.getString(R.string.option_unchoose_all)));
                dialog.dismiss();
            }
        });
        // Cancelling only dismisses the dialog and leaves the selection as it was.
        dialog.addButton(R.string.search_bar_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


}
