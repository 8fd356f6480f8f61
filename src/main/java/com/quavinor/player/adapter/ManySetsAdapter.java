/*
 * Lists episode entries as text rows and highlights the row whose index equals currentManySets.
 * The constructor copies the given Play list, and binding shows each entry's manysets value in the
 * row's text view. Tapping an unselected row stores its index as currentManySets and passes its
 * Play to the OnManySetsChangeListener. Nothing here calls notifyDataSetChanged, so colours and
 * each row's captured selected flag stay as they were bound until the rows are rebound.
 */
package com.quavinor.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.bean.Play;
import com.quavinor.core.R;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.RescourseUtil;

import java.util.ArrayList;
import java.util.List;

public class ManySetsAdapter extends RecyclerView.Adapter<ManySetsAdapter.ViewHolder> {
    private Context context;
    private List<Play> manysets = new ArrayList<>();
    int currentManySets = 0;

    public ManySetsAdapter(Context context, List<Play> list, int position) {
        this.context = context;
            if (!manysets.isEmpty()) {
                manysets.clear();
            }
        manysets.addAll(list);
            currentManySets = position;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manysets,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured at bind time, so a click reports the entry this row showed when it was bound.
        final Play play = manysets.get(position);
        final boolean selected;
        if (currentManySets == position) {//判断当前position选中之后进行高亮显示当前播放行
           selected = true;
        }else {
           selected = false;
        }
        // Concatenating with an empty string turns manysets into a String for display, whatever
        // its type.
        holder.item_manysets_text.setText(""+play.manysets);
        holder.item_manysets_text.setTextColor(selected?RescourseUtil.getColor(R.color.time_line_show) : RescourseUtil.getColor(R.color.time_line_future));
        // Click handlers are attached only when a listener exists at bind time; rows bound earlier
        // stay unclickable until rebound.
        if (mOnItemClickLitener!=null){
            holder.item_manysets_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FastDoubleCheck.debounceClick(v);
                    if (!selected){
                    // The index is updated before the callback, so code that reads currentManySets
                    // inside the callback already sees the new position.
                    currentManySets = position;
                    mOnItemClickLitener.onItemClick(v,play,position);

                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return manysets.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView item_manysets_text;
        public ViewHolder(View view) {
            super(view);
            item_manysets_text = view.findViewById(R.id.item_manysets_text);
        }

    }
   OnManySetsChangeListener mOnItemClickLitener;

    public void setOnItemClickLitener(OnManySetsChangeListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnManySetsChangeListener{
        void onItemClick(View view, Play play, int position);
    }
}
