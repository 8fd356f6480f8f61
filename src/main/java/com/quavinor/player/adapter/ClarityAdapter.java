/*
 * Shows a list of video quality options as text rows, colouring the row at currentPosition as
 * selected and every other row as unselected. The constructor copies the given segment list into
 * the adapter's own list, and onBindViewHolder reads both that list and currentPosition. Tapping
 * an unselected row reports its segment to the registered OnClarityChangeListener, then moves
 * currentPosition and rebinds all rows so the highlight follows. The listener has to be set before
 * rows are bound, because click handlers are attached only during binding.
 */
package com.quavinor.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.bean.VideoSegs;
import com.quavinor.core.R;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.RescourseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器清晰度适配器
 */

public class ClarityAdapter extends RecyclerView.Adapter< ClarityAdapter.ViewHolder> {
    private Context context;
    /**
     * Each instance creates its own list, so the constructor's isEmpty check never finds items,
     * and later changes to the caller's list are not seen here.
     */
    List<VideoSegs> segses = new ArrayList<>();
    /**
     * Not checked against the list size, so a value such as -1 or one past the end simply leaves
     * no row highlighted.
     */
    int currentPosition = 0;

    public ClarityAdapter(Context context, List<VideoSegs> list, int position) {
        this.context = context;
            if (!segses.isEmpty()) {
                segses.clear();
            }
            segses.addAll(list);
            currentPosition = position;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clarity,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final boolean selected;
        if (currentPosition == position) {
            selected = true;
        } else {
            selected =false;
        }
        holder.item_play_clarity.setTextColor(selected? RescourseUtil.getColor(R.color.time_line_show) : RescourseUtil.getColor(R.color.time_line_future));
        holder.item_play_clarity.setText(segses.get(position).type);
        // Rows bound while no listener is set get no click handler, and keep none until they are
        // rebound.
        if (mOnItemClickLitener!=null){
            holder.item_play_clarity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FastDoubleCheck.debounceClick(v);
                    // The selected flag was fixed when this row was bound, so tapping the
                    // highlighted row does nothing.
                    if (!selected){
                        mOnItemClickLitener.onItemClick(v,segses.get(position),position);
                        currentPosition = position;
                        // Rebinding every row recolours both the old and the new selection and
                        // refreshes each row's captured selected flag.
                        notifyDataSetChanged();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return segses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_play_clarity;
        public ViewHolder(View view) {
            super(view);
            item_play_clarity = view.findViewById(R.id.item_play_clarity);
        }

    }
    OnClarityChangeListener mOnItemClickLitener;

    public void setOnItemClickLitener(OnClarityChangeListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnClarityChangeListener{
        void onItemClick(View view, VideoSegs segs, int position);
    }
}
