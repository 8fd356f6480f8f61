/*
 * Shows video search results in a RecyclerView. The adapter keeps its own list of VideoSearchItem,
 * inflates one item_search_list row per result and fills it with poster, title, indate, category,
 * region, language, directors, stars and click count. The RecyclerView callbacks
 * onCreateViewHolder and onBindViewHolder hand off to createSearchViewHolder and bindViewHolder,
 * and the latter casts the holder back to SearchViewHolder. replaceItems swaps the contents and
 * redraws. Tapping a row opens VideoDetailPlayActivity for that result.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.VideoDetailPlayActivity;
import com.lorvidor.melonmedia.bean.VideoSearchItem;
import com.quavinor.utils.FastDoubleCheck;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list: the constructor and replaceItems copy entries into it, so adding to
     * or removing from the caller's list afterwards does not change what is shown.
     */
    List<VideoSearchItem> items = new ArrayList<>();
    Context context;

    public SearchResultAdapter(Context context, List<VideoSearchItem> items) {
        this.context = context;
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        // A null list leaves the adapter empty, so getItemCount returns 0 and no rows are drawn.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params in item_search_list are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_list, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        return holder;
    }

    /**
     * Refills the same list object instead of reassigning the field; notifyDataSetChanged then
     * makes the RecyclerView rebind every visible row. Passing null or an empty list leaves zero
     * rows.
     */
    public void replaceItems(List<VideoSearchItem> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Each optional field is set only when non-empty. An empty value clears that view, so a
     * recycled row keeps nothing of the item it showed before.
     */
    public void bindViewHolder(final SearchViewHolder holder, final int position) {
        VideoSearchItem item = items.get(position);
        if (item != null) {
            //电影专辑图片
            if (!TextUtils.isEmpty(item.logo)) {
                // trim drops surrounding whitespace from the URL before loading. centerCrop fills
                // the poster view, and ic_default shows until the image arrives.
                Glide.with(context).load(item.logo.trim()).centerCrop().placeholder(R.drawable.ic_default).crossFade().into(holder.posterImage);
            } else {
                // Shows the placeholder again instead of a recycled row's poster.
                Glide.clear(holder.posterImage);
            }
            if (!TextUtils.isEmpty(item.title)) {
                holder.titleText.setText(item.title);
            } else {
                holder.titleText.setText("");
            }
            // Unlike the other text fields, this one is overwritten on every bind with no empty
            // check, so a recycled row never keeps the previous item's value.
            holder.intraText.setText(String.valueOf(item.indate));
            // Maps the short category code to a Chinese label prefixed with " | " so it reads as
            // part of one line. For example "dsj" shows " | 电视剧" (TV series), and any code not
            // listed, such as "xyz", shows " | 未知" (unknown).
            if (!TextUtils.isEmpty(item.doc_lable)) {
                String doc_lable = item.doc_lable;
                if (doc_lable.equals("dy")) {
                    holder.docLabelText.setText(" | 电影");
                } else if (doc_lable.equals("dsj")) {
                    holder.docLabelText.setText(" | 电视剧");
                } else if (doc_lable.equals("zy")) {
                    holder.docLabelText.setText(" | 综艺");
                } else if (doc_lable.equals("dm")) {
                    holder.docLabelText.setText(" | 动漫");
                } else if (doc_lable.equals("jlp")) {
                    holder.docLabelText.setText(" | 纪录片");
                }  else if (doc_lable.equals("ygp")) {
                    holder.docLabelText.setText(" | 预告片");
                } else if (doc_lable.equals("bxjx")) {
                    holder.docLabelText.setText(" | 爆笑精选");
                } else {
                    holder.docLabelText.setText(" | 未知");
                }
            } else {
                holder.docLabelText.setText("");
            }
            if (!TextUtils.isEmpty(item.countries)) {
                holder.regionText.setText(" | " + item.countries);
            } else {
                holder.regionText.setText("");
            }
            if (!TextUtils.isEmpty(item.language)) {
                holder.mandarinText.setText(" | " + item.language);
            } else {
                holder.mandarinText.setText("");
            }
            if (!TextUtils.isEmpty(item.directors)) {
                holder.directorText.setText("导演:" + item.directors);
            } else {
                holder.directorText.setText("");
            }
            if (!TextUtils.isEmpty(item.starrings)) {
                holder.starringText.setText("主演:" + item.starrings);
            } else {
                holder.starringText.setText("");
            }
            // Only the exact string "0" clears the count; any other value, for example "15", shows
            // as 点击数:15 (click count).
            if (!item.click_num.equals("0")) {
                holder.clickNumText.setText("点击数:" + item.click_num);
            } else {
                holder.clickNumText.setText("");
            }
            // A fresh listener is set on every bind, replacing the one left on the row from the
            // item it showed before.
            holder.startLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FastDoubleCheck.debounceClick(v);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The detail screen gets two string extras: "id", and "videotype", which is
                    // filled from doc_lable, for example "dy".
                    bundle.putString("id", items.get(position).id);
                    bundle.putString("videotype", items.get(position).doc_lable);
                    intent.setClass(context, VideoDetailPlayActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's child views once per inflated row so that each rebind reuses them instead
     * of searching the layout again.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView intraText;
        TextView directorText;
        TextView starringText;
        TextView docLabelText;
        TextView regionText;
        TextView mandarinText;
        TextView clickNumText;
        ImageView posterImage;
        RelativeLayout startLayout;

        public SearchViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            intraText = (TextView) itemView.findViewById(R.id.tv_intra);
            directorText = (TextView) itemView.findViewById(R.id.tv_derector);
            starringText = (TextView) itemView.findViewById(R.id.tv_starring);
            docLabelText = (TextView) itemView.findViewById(R.id.tv_doc_label);
            regionText = (TextView) itemView.findViewById(R.id.tv_region);
            mandarinText = (TextView) itemView.findViewById(R.id.tv_mandarin);
            starringText = (TextView) itemView.findViewById(R.id.tv_starring);
            clickNumText = (TextView) itemView.findViewById(R.id.tv_click_num);
            posterImage = (ImageView) itemView.findViewById(R.id.iv_search_img);
            startLayout = (RelativeLayout) itemView.findViewById(R.id.ll_start);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a SearchViewHolder for every viewType;
        // viewType is ignored, so every row uses the same layout.
        bindViewHolder((SearchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }
}
