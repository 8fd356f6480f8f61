/*
 * Binds MovieDetail items into grid cells under HeaderRecycleAdapter's optional header, sizing
 * each thumbnail from the screen width. Thumbnail taps are forwarded to a
 * ChannelDetailClickListener. replaceAll swaps the whole data set, while appendItems adds only
 * items not already present and notifies just the inserted range.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.MovieDetail;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.widgets.recycleAdapter.HeaderRecycleAdapter;

import java.util.List;

public class ChannedlDetailAdapter extends HeaderRecycleAdapter<MovieDetail> {
    /**
     * Stays null until setClickListener is called, and taps before then are ignored.
     */
    ChannelDetailClickListener clickListener;

    public ChannedlDetailAdapter(Context context, List<MovieDetail> data) {
        super(context, data);

    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_channel_detail_list, parent, false);
        return new MovieListHolder(context, rootView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder h, int position, final MovieDetail detail) {
        MovieListHolder holder = (MovieListHolder) h;
        if (!TextUtils.isEmpty(detail.title)) {
            holder.titleView.setText(detail.title);
        } else {
            // An empty title falls back to a message saying there is no data yet.
            holder.titleView.setText("暂无数据,敬请期待!");
        }


        // The thumbnail height is a third of the screen width times 1.398. On a 1080-pixel-wide
        // screen, that is 360 × 1.398 = 503.28, cast down to 503.
        ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
        float columnWidth = AppContext.getScreenWidth(context) / 3.0f;
        params.height = (int) (columnWidth * 1.398);
        holder.thumbView.setLayoutParams(params);
        // Without a logo, no load starts, so a recycled cell keeps its previous image.
        if (!TextUtils.isEmpty(detail.logo)) {
            Glide.with(context).load(detail.logo).centerCrop().placeholder(R.drawable.ic_default).crossFade().into(holder.thumbView);
        }

        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDoubleCheck.debounceClick(v);
                if (clickListener != null) {
                    clickListener.onItemClick(v, detail);
                }
            }
        });


    }

    class MovieListHolder extends Holder {
        TextView titleView;
        ImageView thumbView;

        public MovieListHolder(Context context, View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
        }
    }

    /**
     * Clears and refills the inherited data list, then redraws everything.
     */
    public void replaceAll(List<MovieDetail> newData) {
        if (!this.data.isEmpty()) {
            this.data.clear();
        }
        this.data.addAll(newData);
        notifyDataSetChanged();
    }


    public void appendItems(List<MovieDetail> items) {
        // For example, with a header, 10 existing items and 5 incoming of which 2 are already
        // present, 3 are added and the inserted range starts at 11 with a count of 3. Duplicates
        // within items are skipped too, since contains sees the earlier additions.
        int tempSize = data.size();

        for (MovieDetail bean : items
                ) {
            if (!data.contains(bean)){
                data.add(bean);
            }
        }
        // Only the items actually added, after the header when there is one.
        notifyItemRangeInserted(headerView == null ? tempSize : tempSize + 1, data.size() - tempSize);
    }


    public interface ChannelDetailClickListener {
        void onItemClick(View view, MovieDetail bean);
    }

    public void setClickListener(ChannelDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
