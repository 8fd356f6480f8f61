/*
 * Backs a list of in-progress downloads, keeping a parallel list of wrappers that carry each row's
 * selected and downloading flags alongside its MelonDownload. Tapping a row sends start or stop
 * intents to DownloadService and moves the single active row held in currentData. updateProgress
 * then swaps in fresh download objects as progress arrives and refreshes the list. In edit mode,
 * checkboxes drive the selection flags and recolor the supplied panel and select-all views.
 * deleteSelected and removeItem delete downloads through MelonDownloadManager and rebuild the
 * wrappers with all flags cleared.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.manager.MelonDownloadManager;
import com.lorvidor.melonmedia.service.DownloadService;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.FileUtils;
import com.quavinor.utils.RescourseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CachingAdapter extends BaseAdapter {
    /**
     * Holds the rows' downloads, and downloadData keeps one wrapper per entry at the same index.
     * The constructor, updateProgress, removeItem and deleteSelected each edit or rebuild both
     * lists together so getView can read a wrapper by the row's position.
     */
    private List<MelonDownload> downloads = new ArrayList<>();
    List<MelonDownloadData> downloadData = new ArrayList<>();
    private boolean editMode = false;
    /**
     * When false, updateProgress ignores every call, including the refresh. Tapping the active row
     * sets it to that row's new downloading flag.
     */
    boolean autoStart = true;
    /**
     * The row treated as active for start and stop. It is compared through equals, which looks
     * only at the download. Before any row exists, it is a blank wrapper around a new
     * MelonDownload.
     */
    MelonDownloadData currentData = new MelonDownloadData();
    Context context;

    TextView selectPanel;

    TextView selectAllButton;

    public CachingAdapter(Context context, List<MelonDownload> downloads, TextView selectPanel, TextView selectAllButton) {
        this.context = context;
        if (!this.downloads.isEmpty()) {
            this.downloads.clear();
        }
        this.downloads.addAll(downloads);

        // Every wrapper starts unselected and not downloading, whatever state the downloads
        // themselves hold.
        downloadData.clear();
        for (MelonDownload fileData : downloads) {
            MelonDownloadData data = new MelonDownloadData();
            data.download = fileData;
            data.selected = false;
            data.downloading = false;
            downloadData.add(data);
        }

        // The first row becomes active, so the first tap on it turns its downloading flag from
        // false to true instead of switching rows.
        if (!downloadData.isEmpty()) {
            currentData = downloadData.get(0);
        }
        this.selectPanel = selectPanel;
        this.selectAllButton = selectAllButton;
    }

    /**
     * Rows are matched through MelonDownloadData.equals, which means MelonDownload.equals. For
     * states other than 1 and 3, a matching row is replaced in both lists by the new object, and
     * its wrapper is marked downloading but keeps the old selected flag. For example, an update
     * for the third row replaces index 2 in both lists, and that new wrapper becomes currentData.
     */
    public void updateProgress(MelonDownload download, int state) {
        if (autoStart) {
            // states 1 and 3 only refresh the list without replacing the item
            if (state != 1 && state != 3) {
                MelonDownloadData data = new MelonDownloadData();
                data.download = download;
                // indexOf gives -1 when there is no match, but position is only used inside the
                // contains branch.
                int position = downloadData.indexOf(data);
                if (downloadData.contains(data)) {
                    data.downloading = true;
                    data.selected = downloadData.get(position).selected;
                    downloads.remove(position);
                    downloads.add(position, download);
                    downloadData.remove(position);
                    downloadData.add(position, data);
                }
                // This runs even when no row matched, and then currentData is a wrapper that is
                // not in downloadData.
                currentData = data;
                Log.i("alex", "已经下载的进度" + FileUtils.formatSize(download.loadedSize));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range location deletes nothing but still rebuilds the wrappers, so every selection
     * and downloading flag is cleared either way. currentData keeps its old wrapper.
     */
    public void removeItem(int location) {

        if (downloads.size() > location && location >= 0) {
            MelonDownload remove = downloads.remove(location);
            MelonDownloadManager.deleteDownload(remove);
        }

        downloadData.clear();
        for (MelonDownload fileData : downloads) {
            MelonDownloadData data = new MelonDownloadData();
            data.download = fileData;
            data.selected = false;
            data.downloading = false;
            downloadData.add(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_caching, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // A recycled row's listener still holds its old position; bind must not reach it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.bind(context, downloadData.get(position));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // anyChoosed and allChoosed are recomputed over every wrapper after each change.
                // When all rows are selected, the select-all button gets its unchoose-all label,
                // and the label changes only in that case. Any selection turns the panel main_red
                // and the select-all button grey, and clearing the last selection swaps the colors
                // back.
                downloadData.get(position).selected = isChecked;
                boolean anyChoosed = false,allChoosed = true;
                for (MelonDownloadData data : downloadData) {
                    if (data.selected) {
                        anyChoosed = true;
                        break;
                    }
                }

                for (MelonDownloadData data : downloadData) {
                    if (!data.selected) {
                        allChoosed = false;
                        break;
                    }
                }
                if (anyChoosed && allChoosed){
                    selectAllButton.setText(R.string.option_unchoose_all);
                }
                selectPanel.setBackgroundColor(RescourseUtil.getColor(anyChoosed?R.color.main_red:R.color.Grey_300));
                selectAllButton.setBackgroundColor(RescourseUtil.getColor(anyChoosed?R.color.Grey_300:R.color.main_red));
            }
        });

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDoubleCheck.debounceClick(v);
                // A tap on the active row flips its downloading flag and sends it with that flag
                // as start. autoStart then follows the flag, so pausing also stops updateProgress
                // refreshes. A tap on another row first sends a stop for the active row if it is
                // downloading, then makes the tapped row active and sends it a start. autoStart is
                // left unchanged in that branch.
                if (currentData.equals(downloadData.get(position))){
                    currentData.downloading = !currentData.downloading;
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("data",currentData.download);
                    intent.putExtra("start",currentData.downloading);
                    context.startService(intent);
                    autoStart = currentData.downloading;
                } else {
                    if (currentData.downloading){
                        currentData.downloading = !currentData.downloading;
                        Intent intent = new Intent(context, DownloadService.class);
                        intent.putExtra("data",currentData.download);
                        intent.putExtra("start",currentData.downloading);
                        context.startService(intent);
                    }

                    currentData = downloadData.get(position);
                    currentData.downloading = true;
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("data",currentData.download);
                    intent.putExtra("start",currentData.downloading);
                    context.startService(intent);
                }

                notifyDataSetChanged();
            }
        });
        // After setOnClickListener, which makes the row clickable again.
        holder.contentLayout.setClickable(!editMode);

        return convertView;
    }

    /**
     * Looks up the row's views once per inflated layout so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView nameView;
        TextView descriptionView;
        TextView sizeView;
        RelativeLayout contentLayout;
        CheckBox checkBox;
        ImageView imageView;
        ImageView shadowView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_option_name);
            descriptionView = (TextView) view.findViewById(R.id.item_option_des);
            sizeView = (TextView) view.findViewById(R.id.item_option_size);
            contentLayout = (RelativeLayout) view.findViewById(R.id.item_content);
            checkBox = (CheckBox) view.findViewById(R.id.item_option_checkBox);
            imageView = (ImageView) view.findViewById(R.id.item_option_image);
            shadowView = (ImageView) view.findViewById(R.id.item_option_shadow);
        }

        /**
         * Fills one row from a wrapper. The shadow overlay is hidden only while the row is
         * downloading.
         */
        public void bind(Context context, MelonDownloadData data) {
            checkBox.setChecked(data.selected);
            // With no image URL, no load is started, so a recycled row keeps the image it last
            // showed.
            if (!TextUtils.isEmpty(data.download.file_image)) {
                Glide.with(context).load(data.download.file_image.trim()).centerCrop().placeholder(R.drawable.ic_default2).crossFade().into(imageView);
            }
            shadowView.setVisibility(data.downloading?View.GONE:View.VISIBLE);
            nameView.setText(data.download.file_name);
            StringBuilder sb = new StringBuilder();
            // The status text reads as in progress while downloading. Otherwise it reads as
            // waiting while fileSize is still 0, and as paused once a size is known.
            sb.append(data.downloading?"正在缓存中":(data.download.fileSize==0?"缓存等待中":"缓存暂停"));
            descriptionView.setText(sb.toString());
            // Shows the bytes on disk for the file named file_name in the cache directory against
            // the expected total. For example, a 5 MB partial file of a 20 MB download shows the
            // two sizes separated by a slash, in the format FileUtils gives.
            File wholeFile = new File(FileUtils.getCachePath()+"/"+data.download.file_name);
            sizeView.setText(FileUtils.formatFileOrDirSize(wholeFile) + "/" + FileUtils.formatSize(data.download.fileSize));
        }
    }

    /**
     * The refresh rebinds every row, so checkboxes appear or hide, and row taps work only outside
     * edit mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every wrapper and rebinds. The panel colors and the select-all label are
     * not touched here.
     */
    public void selectAll(boolean selected) {
        if (!downloadData.isEmpty()) {
            for (MelonDownloadData data : downloadData) {
                data.selected = selected;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns true when no wrapper is selected, which includes an empty list.
     */
    public boolean isNoneSelected() {
        List<MelonDownloadData> temp = new ArrayList<>();
        for (int i = 0; i < downloadData.size(); i++) {
            if (downloadData.get(i).selected) {
                temp.add(downloadData.get(i));
            }
        }
        if (temp.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Selected items are deleted through MelonDownloadManager, and the list is then reloaded from
     * getUnfinishedDownloads, so rows show stored state and all flags reset. With nothing selected, a
     * toast is shown and the method returns without refreshing. An empty list only refreshes.
     */
    public void deleteSelected(boolean resume) {
        if (!downloadData.isEmpty()) {
            List<MelonDownloadData> temp = new ArrayList<>();
            for (int i = 0; i < downloadData.size(); i++) {
                if (downloadData.get(i).selected) {
                    temp.add(downloadData.get(i));
                }
            }
            if (temp.isEmpty()) {
                Toast.makeText(context, "您还没选中要删除的项!", Toast.LENGTH_SHORT).show();
                return;
            }
            for (MelonDownloadData data : temp) {
                MelonDownloadManager.deleteDownload(data.download);
            }

            // downloads now refers to the list the manager returns, holding only unfinished
            // downloads. currentData keeps its old wrapper.
            downloads = MelonDownloadManager.getUnfinishedDownloads();
            downloadData.clear();
            for (MelonDownload fileData : downloads) {
                MelonDownloadData data = new MelonDownloadData();
                data.download = fileData;
                data.selected = false;
                data.downloading = false;
                downloadData.add(data);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Row state paired with one download. It is an inner class, so each instance also holds a
     * reference to the adapter.
     */
    public class MelonDownloadData {
        public MelonDownload download = new MelonDownload();
        public boolean selected;
        public boolean downloading;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MelonDownloadData)) {
                return false;
            }

            MelonDownloadData data = (MelonDownloadData) o;

            return download.equals(data.download);
        }
    }
}
