/*
 * Shows a list of search titles in one of two modes, fixed at construction by showRank. In ranked
 * mode each row shows its position number on a tinted badge, and taps on the whole row are
 * reported. In plain mode the badge is removed from the layout and only taps on the title are
 * reported. Both modes pass the tapped title to the caller's listener and debounce the tap.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.SearchHot;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHotAdapter extends RecyclerView.Adapter<SearchHotAdapter.ViewHolder> {
    private Context context;
    List<SearchHot> items = new ArrayList<>();
    /**
     * Decides, for every row, which view shows the number and which view takes taps. Nothing
     * changes it after construction.
     */
    private boolean showRank = false;

    public SearchHotAdapter(Context context, List<SearchHot> items, boolean showRank) {
        this.context = context;
        if (!this.items.isEmpty()) this.items.clear();
        this.items.addAll(items);
        this.showRank = showRank;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView rankView;
        LinearLayout frame;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_search_item);
            rankView = (TextView) itemView.findViewById(R.id.item_search_rank);
            frame = (LinearLayout) itemView.findViewById(R.id.ll_frame);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if (showRank) {
            viewHolder.rankView.setVisibility(View.VISIBLE);
            // Rank numbers are 1-based, so position 0 shows 1.
            viewHolder.rankView.setText((i + 1) + "");
            // Positions 0, 1 and 2 each get their own tint. Position 3 and after keep this
            // default.
            String color = "#cccccc";
            if (i == 0) {
                color = "#de3654";
            } else if (i == 1) {
                color = "#F39700";
            } else if (i == 2) {
                color = "#70B2FF";
            }
            // The badge background is a tinted copy of one shared drawable, so the rank colours
            // come only from the tint.
            viewHolder.rankView.setBackgroundDrawable(ImageUtil.getTintedDrawable(R.drawable.search_hot_rank, ColorStateList.valueOf(Color.parseColor(color))));

            viewHolder.frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is debounced before the listener is checked, so taps are throttled
                    // even while no listener is set.
                    FastDoubleCheck.debounceClick(v, 800);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.frame, items.get(i).title);
                    }
                }
            });

        } else {
            // GONE rather than INVISIBLE, so the title takes the badge's space in plain mode.
            viewHolder.rankView.setVisibility(View.GONE);
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Here the debounce runs only once a listener is set, unlike in ranked
                        // mode.
                        FastDoubleCheck.debounceClick(v, 800);
                        itemClickListener.onItemClick(viewHolder.titleView, items.get(i).title);
                    }
                }
            });
        }

        // The title is set last, after the mode-specific setup, and is the same in both modes.
        viewHolder.titleView.setText(items.get(i).title);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_cache, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItems(List<SearchHot> items) {
        if (!this.items.isEmpty()) this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    OnItemClickLitener itemClickListener;

    public interface OnItemClickLitener {
        void onItemClick(View view, String title);
    }

    /**
     * The listener is read at click time, so it can be set before or after rows are bound.
     */
    public void setOnItemClickListener(OnItemClickLitener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
