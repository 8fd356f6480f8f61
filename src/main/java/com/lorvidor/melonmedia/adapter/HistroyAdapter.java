/*
 * Lists watch-history entries with an optional checkbox per row for batch deletion, and updates
 * the delete and select-all buttons passed in by the caller. Two parallel lists are kept:
 * histories holds the History records and historyItems wraps each one in a HistoryData with a
 * selected flag, in the same order, so a position indexes both. Every method that changes the data
 * rebuilds historyItems with all flags cleared and then calls notifyDataSetChanged. Deletions go
 * through HistoryManager; deleteSelected reloads the list from it, while removeHistory edits the
 * local list directly.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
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
import com.lorvidor.bean.History;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.manager.HistoryManager;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.utils.TimeFriendlyUtil;

import java.util.ArrayList;
import java.util.List;

public class HistroyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept in step with historyItems; getCount and getItem read this list, while rows bind from
     * historyItems.
     */
    private List<History> histories = new ArrayList<>();
    /**
     * When false, getView hides every checkbox; the selection flags are kept either way.
     */
    private boolean editMode = false;
   List<HistoryData> historyItems = new ArrayList<>();
    /**
     * Caller-owned buttons whose colors and text the checkbox listener updates; both must be
     * non-null before any checkbox is toggled.
     */
    TextView deleteButton;
    TextView selectAllButton;

    public HistroyAdapter(Context context, List<History> data, TextView deleteButton, TextView selectAllButton) {
        this.context = context;
        // histories is new and empty, so this clear never runs; the entries are copied, not
        // shared.
        if (!histories.isEmpty()) histories.clear();
        histories.addAll(data);

        this.historyItems.clear();
        for (History histroy : data) {
            HistoryData historyData = new HistoryData();
            historyData.history = histroy;
            historyData.selected = false;

            this.historyItems.add(historyData);
        }

        this.deleteButton = deleteButton;
        this.selectAllButton = selectAllButton;
    }

    /**
     * Removes one entry from the local list and from HistoryManager, then rebuilds historyItems
     * from what remains, which drops every current selection. A negative index removes nothing but
     * still clears the selections and refreshes.
     */
    public void removeHistory(int index){
        if (histories.size() >= index && index >= 0) {
            History history = histories.remove(index);
            HistoryManager.removeHistory(history);
        }
        this.historyItems.clear();
        for (History histroy : histories) {
            HistoryData historyData = new HistoryData();
            historyData.history = histroy;
            historyData.selected = false;

            this.historyItems.add(historyData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int i) {
        return histories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift when an entry is removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Visibility follows editMode on each bind, so setEditMode only needs a refresh.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // bind restores the checkbox from the stored flag, so historyItems is the source of
        // selection state rather than the recycled view.
        // A recycled row's listener still holds its old position; bind must not reach it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.bind(context, historyItems.get(position));
        // The listener writes the flag for its own position, then rescans all items to set the
        // button state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                historyItems.get(position).selected = isChecked;

                // any is true if at least one flag is set; all is true only when every flag is
                // set.
                boolean any = false;
                for (HistoryData data : historyItems) {
                    if (data.selected) {
                        any = true;
                        break;
                    }
                }

                boolean all = true;
                for (HistoryData data : historyItems) {
                    if (!data.selected) {
                        all = false;
                        break;
                    }
                }

                // When every row is checked, the select-all label switches to the unchoose-all
                // string; no other branch here changes that label.
                if (any && all){selectAllButton.setText(R.string.option_unchoose_all);}

                // With any selection, delete turns red and select-all grey; with none, the colors
                // swap. Example: checking one of three rows makes any true and all false, so
                // delete becomes main_red.
                deleteButton.setBackgroundColor(RescourseUtil.getColor(any? R.color.main_red : R.color.Grey_300));
                selectAllButton.setBackgroundColor(RescourseUtil.getColor(any? R.color.Grey_300 : R.color.main_red));

            }
        });

        return convertView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Sets every flag to the given value and rebinds, which restores the checkboxes from the
     * flags. Button colors are not touched, since bind runs with the listener detached.
     */
    public void selectAll(boolean all){
        if (!historyItems.isEmpty()) {
            for (HistoryData data : historyItems) data.selected = all;
        }

        notifyDataSetChanged();

    }

    /**
     * Collects the selected items and reports whether none were found; an empty list gives true.
     */
    public boolean isNoneSelected(){

        List<HistoryData> data_s = new ArrayList<>();

        for(int i = 0; i < historyItems.size(); i++){
            if (historyItems.get(i).selected) data_s.add(historyItems.get(i));
        }

        return data_s.isEmpty();
    }


    /**
     * With all true, every history is cleared through HistoryManager; otherwise only flagged ones
     * are removed, and with none flagged a toast is shown and the method returns without a
     * refresh. An empty historyItems skips everything except the refresh, even when all is true.
     */
    public void deleteSelected(boolean all){
        if (!historyItems.isEmpty()){
            if (!all){
                List<HistoryData> data_s = new ArrayList<>();

                for(int i = 0; i < historyItems.size(); i++){
                    if (historyItems.get(i).selected) data_s.add(historyItems.get(i));
                }

                if (data_s.isEmpty()) {
                    Toast.makeText(context, "您还没选中要删除的项!", Toast.LENGTH_SHORT).show();
                    return;
                }

                for(HistoryData data : data_s){
                    HistoryManager.removeHistory(data.history);
                }
            }else{
                HistoryManager.clearHistories();
            }

            // Reloading replaces the list object instead of editing the copy, so the rows show
            // what HistoryManager now holds.
            histories = HistoryManager.loadHistories();
            this.historyItems.clear();

            for (History histroy : histories) {
                HistoryData historyData = new HistoryData();
                historyData.history = histroy;
                historyData.selected = false;

                this.historyItems.add(historyData);
            }

        }

        notifyDataSetChanged();

    }

    /**
     * Pairs a history with its checkbox state; bind and the checkbox listener read and write this
     * flag.
     */
    class HistoryData {
        public History history;
        public boolean selected;
    }

    static class ViewHolder {
        RelativeLayout content;
        CheckBox checkBox;
        ImageView image;
        TextView nameView;
        TextView descView;
        TextView dateView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_option_name);
            descView = (TextView) view.findViewById(R.id.item_option_des);
            dateView = (TextView) view.findViewById(R.id.item_option_size);

            content = (RelativeLayout) view.findViewById(R.id.item_content);

            checkBox = (CheckBox) view.findViewById(R.id.item_option_checkBox);

            image = (ImageView) view.findViewById(R.id.item_option_image);
        }

        public void bind(Context context, HistoryData data) {

            checkBox.setChecked(data.selected);

            // An empty logo skips the image load entirely.
            if (!TextUtils.isEmpty(data.history.logo)) {
                Glide.with(context).load(data.history.logo.trim()).centerCrop().placeholder(R.drawable.ic_default2).crossFade().into(image);
            }
            nameView.setText(data.history.name);

            String des = "";

            // Finished entries show a fixed finished label. Otherwise a nonzero episode number
            // shows that episode plus the formatted position, and episode 0 shows only the
            // position.
            des = data.history.finish ? "已看完" :
                    (data.history.current_manysets != 0 ? "观看到第" + data.history.current_manysets + "集 " + TimeFriendlyUtil.formatDuration(data
                            .history.position) : "观看到" + TimeFriendlyUtil.formatDuration((data.history.position)));

            descView.setText(des);

            dateView.setText(data.history.date);
        }
    }
}
