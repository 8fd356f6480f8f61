/*
 * Lists download records in a ListView, with an optional edit mode for multi-select deletion. Two
 * parallel lists back it: the records themselves, and one wrapper per record carrying its selected
 * flag. The wrappers are rebuilt with every flag cleared after each removal or deletion. In edit
 * mode each row shows a checkbox whose listener updates the flag and recolours the delete and
 * select-all buttons passed in by the caller; outside edit mode, tapping a row opens
 * MelonPlayerActivity for that file.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.MelonPlayerActivity;
import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.manager.MelonDownloadManager;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.FileUtils;
import com.quavinor.utils.RescourseUtil;

import java.util.ArrayList;
import java.util.List;

public class CacheAdapter extends BaseAdapter {

    /**
     * Source for getCount and getItem. downloadItems must hold one wrapper per entry at the same
     * index, because getView reads position i from it.
     */
    private List<MelonDownload> downloads = new ArrayList<>();
    List<MelonDownloadData> downloadItems = new ArrayList<>();
    Context context;
    /**
     * When true, rows show checkboxes and cannot be clicked. Change it through setEditMode so that
     * the visible rows are rebound.
     */
    private boolean editMode = false;
    TextView deleteButton, selectAllButton;

    public CacheAdapter(Context context, List<MelonDownload> downloads, TextView deleteButton, TextView selectAllButton) {
        this.context = context;
        if (!this.downloads.isEmpty())
            this.downloads.clear();
        // Copies the records into this adapter's own list, so removeItem edits this copy and not
        // the caller's list.
        this.downloads.addAll(downloads);
        downloadItems.clear();
        for (MelonDownload download : downloads) {
            MelonDownloadData d = new MelonDownloadData();
            d.download = download;
            d.selected = false;
            downloadItems.add(d);
        }
        this.deleteButton = deleteButton;
        this.selectAllButton = selectAllButton;
    }

    public void removeItem(int index) {
        // An index outside 0..size-1 deletes nothing, but the wrappers are still rebuilt, so every
        // call clears all selections. For example, removeItem(5) on three rows just deselects
        // everything and redraws.
        if (downloads.size() > index && index >= 0)
            MelonDownloadManager.deleteDownload(downloads.remove(index));
        downloadItems.clear();
        for (MelonDownload download : downloads) {
            MelonDownloadData d = new MelonDownloadData();
            d.download = download;
            d.selected = false;
            downloadItems.add(d);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int i) {
        return downloads.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_collection, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A recycled row's listener still holds its old position; bind must not reach it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.bind(context, downloadItems.get(i));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state on this row's wrapper, then scans all wrappers. has_checked
                // means at least one is selected and have_unchecked means at least one is not.
                // With 2 of 3 checked both are true: the select-all text stays as it is, delete
                // turns red and select-all grey. With all 3 checked the text switches to
                // unchoose-all. With none checked, delete is grey and select-all red.
                downloadItems.get(i).selected = isChecked;
                boolean has_checked = false;
                for (MelonDownloadData d : downloadItems) {
                    if (d.selected) {
                        has_checked = true;
                        break;
                    }
                }
                boolean have_unchecked = false;
                for (MelonDownloadData d : downloadItems) {
                    if (!d.selected) {
                        have_unchecked = true;
                        break;
                    }
                }
                if (has_checked && !have_unchecked)
                    selectAllButton.setText(R.string.option_unchoose_all);
                deleteButton.setBackgroundColor(RescourseUtil.getColor(has_checked ? R.color.main_red : R.color.Grey_300));
                selectAllButton.setBackgroundColor(RescourseUtil.getColor(has_checked ? R.color.Grey_300 : R.color.main_red));
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDoubleCheck.debounceClick(v);
                // Opens the player with the row's file_name under the key video_name.
                Intent intent = new Intent(context, MelonPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("video_name", downloadItems.get(i).download.file_name);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // After setOnClickListener, which makes the row clickable again.
        holder.contentLayout.setClickable(!editMode);

        return view;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById; getView stores it as the row
     * view's tag.
     */
    static class ViewHolder {
        TextView nameView, descView, sizeView;
        RelativeLayout contentLayout;
        ImageView imageView;
        CheckBox checkBox;

        public ViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.item_option_name);
            this.descView = (TextView) view.findViewById(R.id.item_option_des);
            this.sizeView = (TextView) view.findViewById(R.id.item_option_size);
            this.contentLayout = (RelativeLayout) view.findViewById(R.id.item_content);
            this.checkBox = (CheckBox) view.findViewById(R.id.item_option_checkBox);
            this.imageView = (ImageView) view.findViewById(R.id.item_option_image);
        }

        public void bind(Context context, MelonDownloadData download) {
            // Runs while the checkbox listener is detached, so restoring the saved state neither
            // writes back to the model nor recolours the buttons.
            checkBox.setChecked(download.selected);
            if (!TextUtils.isEmpty(download.download.file_image))
                Glide.with(context).load(download.download.file_image.trim()).centerCrop().placeholder(R.drawable.ic_default2).crossFade().into(imageView);
            nameView.setText(download.download.file_name);
            // A finished download shows its total size; an unfinished one shows loaded size over
            // total size, both formatted by FileUtils.formatSize.
            String description = download.download.hasDownload ? "已下载完成" + FileUtils.formatSize(download.download.fileSize) : "已下载" + FileUtils.formatSize(download.download.loadedSize) + "/" + FileUtils.formatSize(download.download.fileSize);
            descView.setText(description);
            sizeView.setText("");
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Sets every flag and rebinds the rows. Because bind runs with the listener detached, the
     * delete and select-all button colours are not changed here.
     */
    public void selectAll(boolean selected) {
        if (!downloadItems.isEmpty()) {
            for (MelonDownloadData d : downloadItems) {
                d.selected = selected;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true when no wrapper is selected, which includes an empty list.
     */
    public boolean hasNoSelection() {
        List<MelonDownloadData> selectedItems = new ArrayList<>();
        for (int i = 0; i < downloadItems.size(); ++i) {
            if (downloadItems.get(i).selected)
                selectedItems.add(downloadItems.get(i));
        }
        return selectedItems.isEmpty();
    }

    /**
     * With an empty list this only redraws. With wrappers but none selected, it shows a toast and
     * returns before notifyDataSetChanged. Otherwise each selected record is deleted through
     * MelonDownloadManager, downloads is replaced by getFinishedDownloads() rather than edited in
     * place, and all wrappers are rebuilt unselected.
     */
    public void deleteSelected(boolean selected) {
        if (!downloadItems.isEmpty()) {
            List<MelonDownloadData> selectedItems = new ArrayList<>();
            for (int i = 0; i < downloadItems.size(); ++i) {
                if (downloadItems.get(i).selected)
                    selectedItems.add(downloadItems.get(i));
            }
            if (selectedItems.isEmpty()) {
                Toast.makeText(context, "您还没选中要删除的项!", Toast.LENGTH_SHORT).show();
                return;
            }
            for (MelonDownloadData download : selectedItems) {
                MelonDownloadManager.deleteDownload(download.download);
            }
            downloads = MelonDownloadManager.getFinishedDownloads();
            downloadItems.clear();
            for (MelonDownload download : downloads) {
                MelonDownloadData d = new MelonDownloadData();
                d.download = download;
                d.selected = false;
                downloadItems.add(d);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs a record with its checkbox state. equals compares only the wrapped records, so two
     * wrappers of the same record are equal whatever their flags.
     */
    public class MelonDownloadData {
        public MelonDownload download;
        public boolean selected;

        @Override
        public boolean equals(Object obj) {
            return !(obj instanceof MelonDownloadData) ? false : download.equals(((MelonDownloadData) obj).download);
        }
    }
}
