/*
 * Lists finished downloads and shows a banner for downloads still in progress. On each resume it
 * reads both lists from MelonDownloadManager, fills the banner from the first unfinished download
 * and rebuilds the CacheAdapter over the finished ones. Between onCreate and onDestroy it is
 * registered on the EventBus, and each DownloadEvent updates the banner on the main thread. The
 * screening label toggles an edit mode whose bottom frame offers select-all and delete, and delete
 * goes through a TipDialog. Tapping the banner opens CachingActivity.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.CacheAdapter;
import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.dialog.TipDialog;
import com.lorvidor.melonmedia.events.DownloadEvent;
import com.lorvidor.melonmedia.manager.MelonDownloadManager;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.FileUtils;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.widgets.activity.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  已缓存的文件
 */
public class CacheActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton goBackButton;
    private TextView titleView;
    private ImageButton optionButton;
    private ListView listView;
    private FrameLayout cacheFrame;
    private TextView cacheNumView;
    private TextView cacheNameView;
    private TextView cacheInfoView;
    private TextView checkAllView;
    private TextView deleteView;
    private TextView screeningView;

    private LinearLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private CacheAdapter adapter;
    private LinearLayout optionFrame;
    /**
     * Holds the mode the next screening tap switches to, not the current one: true means the next
     * tap enters edit mode. It flips only after the 300 ms delay in onClick.
     */
    private boolean editMode = true;
    /**
     * Value the next select-all tap passes to the adapter; onClick keeps it in step with the
     * check-all label.
     */
    private boolean selectAllFlag = true;

    /**
     * Replaced in onResume by the manager's finished-download list, which the adapter is built
     * over.
     */
    private List<MelonDownload> downloads = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cache);
        initViews();
        // Registered here and released in onDestroy, so events also arrive while the activity is
        // paused or stopped, and the views they touch already exist.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.option_listView);
        cacheFrame = (FrameLayout) findViewById(R.id.cache_frame);
        goBackButton = (ImageButton) findViewById(R.id.upbanner3_goBack);
        titleView = (TextView) findViewById(R.id.upbanner3_title);
        screeningView = (TextView) findViewById(R.id.tv_screening);
        emptyText = (TextView) findViewById(R.id.empty_text);
        cacheNumView = (TextView) findViewById(R.id.cache_num);
        cacheNameView = (TextView) findViewById(R.id.cache_name);
        cacheInfoView = (TextView) findViewById(R.id.cache_info);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        optionButton = (ImageButton) findViewById(R.id.upbanner3_option);

        optionFrame = (LinearLayout) findViewById(R.id.option_frame);
        emptyView = (LinearLayout) findViewById(R.id.collection_empty);
        checkAllView = (TextView) findViewById(R.id.option_check_all);
        deleteView = (TextView) findViewById(R.id.option_delete);

        optionButton.setVisibility(View.GONE);
        screeningView.setVisibility(View.VISIBLE);
        goBackButton.setOnClickListener(this);
        screeningView.setOnClickListener(this);
        cacheFrame.setOnClickListener(this);
        checkAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        titleView.setText(R.string.more_cache);
        screeningView.setText(R.string.option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(DownloadEvent event) {
        // The count is re-read on every event, so the banner hides itself once no unfinished
        // download remains.
        cacheFrame.setVisibility(MelonDownloadManager.getUnfinishedDownloads().isEmpty() ? View.GONE : View.VISIBLE);
        cacheNumView.setText("(" + MelonDownloadManager.getUnfinishedDownloads().size() + ")");
        cacheNameView.setText(event.download.file_name);
        // The partial file is looked up by name under the cache path. The text shows its size on
        // disk over the expected total, so a half-done download shows half of the total before the
        // slash.
        File file = new File(FileUtils.getCachePath() + "/" + event.download.file_name);
        cacheInfoView.setText(FileUtils.formatFileOrDirSize(file) + "/" + FileUtils.formatSize(event.download.fileSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With two unfinished downloads the banner shows "(2)" with the first one's name and
        // progress; with none the banner is hidden.
        if (MelonDownloadManager.getUnfinishedDownloads().isEmpty()) {
            cacheFrame.setVisibility(View.GONE);
        } else {
            cacheFrame.setVisibility(View.VISIBLE);
            cacheNumView.setText("(" + MelonDownloadManager.getUnfinishedDownloads().size() + ")");
            MelonDownload download = MelonDownloadManager.getUnfinishedDownloads().get(0);
            cacheNameView.setText(download.file_name);
            File file = new File(FileUtils.getCachePath() + "/" + download.file_name);
            cacheInfoView.setText(FileUtils.formatFileOrDirSize(file) + "/" + FileUtils.formatSize(download.fileSize));
        }
        downloads = MelonDownloadManager.getFinishedDownloads();
        // A fresh adapter on each resume picks up downloads that finished while the screen was
        // away. It is also handed the delete and check-all views.
        adapter = new CacheAdapter(this, downloads, deleteView, checkAllView);
        emptyText.setText(R.string.no_cache);
        emptyImage.setImageResource(R.drawable.ic_no_history);
        refreshList();
    }

    /**
     * A new adapter (each resume builds one) is attached, an attached one only notified. The empty
     * view shows whenever the list has no items.
     */
    final void refreshList() {
        if (listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        // The debounce runs on every clicked view before the switch below.
        FastDoubleCheck.debounceClick(v);

        switch (v.getId()) {
            case R.id.cache_frame:
                startActivity(new Intent(this, CachingActivity.class));
                break;

            case R.id.option_check_all:
                // If the label already reads unchoose-all, the whole list is selected, so this
                // press deselects. Trace from the start: select(true), the flag becomes false and
                // the label reads unchoose-all. On the next press the flag is forced false,
                // select(false) runs, the flag becomes true and the label reads choose-all.
                if (checkAllView.getText().toString().equals(RescourseUtil.getString(R.string.option_unchoose_all)))
                    selectAllFlag = false;
                adapter.selectAll(selectAllFlag);
                selectAllFlag = !selectAllFlag;
                checkAllView.setText(selectAllFlag ? R.string.option_choose_all : R.string.option_unchoose_all);
                break;

            case R.id.option_delete:
                // Delete with nothing selected shows a toast and returns without building the
                // confirmation.
                if (adapter.hasNoSelection()) {
                    Toast.makeText(this, "您还没选中要删除的项!", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDeleteConfirm();
                break;

            case R.id.upbanner3_goBack:
                finish();
                break;

            case R.id.tv_screening:
                // The adapter call, the label and the animation all read editMode before it flips.
                // With true, the adapter enters edit mode, the label reads finish and the frame
                // slides in from the bottom.
                adapter.setEditMode(editMode);
                screeningView.setText(editMode ? R.string.finish : R.string.option);
                Animation animation = AnimationUtils.loadAnimation(
                        AppContext.getContext(), editMode ? R.anim.slide_in_bottom : R.anim.slide_out_bottom);
                optionFrame.startAnimation(animation);
                optionFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 300 ms the frame is shown or hidden to match and the flag flips
                        // for the next tap. The list is then refreshed so the rows redraw in the
                        // new mode.
                        optionFrame.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
                        editMode = !editMode;
                        refreshList();
                    }
                }, 300);
                break;
        }
    }

    private void showDeleteConfirm() {
        // Builds a TipDialog with a sure button that deletes and dismisses, and a cancel button
        // that only dismisses.
        final TipDialog dialog = new TipDialog(this);
        dialog.setContent(R.string.cancel_tip);
        dialog.addSingleButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whether select-all is in effect, judged from the check-all label, when
                // deleting the selection.
                adapter.deleteSelected(checkAllView.getText().toString()
                        .equals(RescourseUtil.getString(R.string.option_unchoose_all)));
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

}
