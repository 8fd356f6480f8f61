/*
 * Shows a single-choice list of filter options, one FilterDataThree name per row. The row at
 * selectedPosition is drawn red and every other row black. Tapping an unselected row moves the
 * selection, reports that entry's lable to the listener and redraws every row. selectByLabel and
 * updateItems change the selection from code without calling the listener.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.FilterDataThree;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.RescourseUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.RegionViewHolder> {
    private Context context;
    /**
     * Index into items of the highlighted row. It starts at 0, so the first entry shows as
     * selected before any tap.
     */
    int selectedPosition = 0;
    List<FilterDataThree> items = new ArrayList<>();

    public ScreenAdapter(Context context, List<FilterDataThree> items) {
        this.context = context;
        if (!this.items.isEmpty()) this.items.clear();
        this.items.addAll(items);
    }

    class RegionViewHolder extends RecyclerView.ViewHolder {
        TextView regionView;

        public RegionViewHolder(View itemView) {
            super(itemView);
            regionView = (TextView) itemView.findViewById(R.id.tv_region);
        }
    }

    @Override
    public void onBindViewHolder(final RegionViewHolder viewHolder, final int i) {
        viewHolder.regionView.setText(items.get(i).name);
        viewHolder.regionView.setTextColor(selectedPosition == i ? RescourseUtil.getColor(R.color.red) : RescourseUtil.getColor(R.color.black));
        // Rows get a click handler only if a listener is already set when they are bound. A
        // listener set later takes effect on the next rebind.
        if (itemClickListener != null) {
            viewHolder.regionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FastDoubleCheck.debounceClick(v);
                    // A tap on the already selected row does nothing, so the listener fires only
                    // when the selection actually changes.
                    if (selectedPosition != i) {
                        selectedPosition = i;
                        itemClickListener.onItemClick(v, items.get(i).lable);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_region, viewGroup, false);
        RegionViewHolder viewHolder = new RegionViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItems(List<FilterDataThree> items) {
        if (!this.items.isEmpty()) this.items.clear();
        this.items.addAll(items);
        // New items always start with the first entry selected.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void selectByLabel(String label) {
        // An empty or null label selects the first entry. A non-empty label that matches no entry
        // leaves the selection where it was. Example: with labels a, b and c, the label c selects
        // index 2.
        if (TextUtils.isEmpty(label)) selectedPosition = 0;
        for (FilterDataThree item : this.items) {
            if (item.lable.equals(label)) {
                selectedPosition = items.indexOf(item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    OnItemClickLitener itemClickListener;

    public interface OnItemClickLitener {
        void onItemClick(View view, String lable);
    }

    public void setOnItemClickListener(OnItemClickLitener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
