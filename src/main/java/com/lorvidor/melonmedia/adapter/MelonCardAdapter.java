/*
 * Renders recommendation sections as cards, each holding a title, an optional more button and a
 * nested grid of items. Each bind gives the card's inner RecyclerView a new
 * StaggeredGridLayoutManager and a new MelonCardItemAdapter built from the section, so the nested
 * items follow the RecommendItem bound at that position. The more button opens
 * ChannelDetailActivity with the section's typename and typetitle as extras. The data list and the
 * item hooks come from HeaderRecycleAdapter.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.ChannelDetailActivity;
import com.lorvidor.melonmedia.bean.RecommendItem;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.widgets.recycleAdapter.HeaderRecycleAdapter;
import com.quavinor.widgets.recycleDivider.RecommendDecoration;

import java.util.List;

public class MelonCardAdapter extends HeaderRecycleAdapter<RecommendItem> {
    public MelonCardAdapter(Context context, List<RecommendItem> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_melon_list_card, parent, false);
        return new ViewHolder(context,v);
    }

    /**
     * Replaces the contents of the inherited list in place rather than swapping the reference,
     * then redraws every card.
     */
    public void replaceData(List<RecommendItem> data) {
        if (!super.data.isEmpty()) super.data.clear();
        super.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder hold, int i, final RecommendItem item) {

        // Only holders of this class are bound; any other holder type is left as it is.
        if (hold instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) hold;

            // Type 1 uses three columns and any other type uses two. This matches
            // MelonCardItemAdapter, where type 1 sizes images to a third of the screen width and
            // other types to half.
            int spanCount = (item.type == 1 ?  3 : 2);
            viewHolder.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount,StaggeredGridLayoutManager.VERTICAL));
            // A new nested adapter is made on every bind, so scrolling back to a card rebuilds its
            // grid.
            MelonCardItemAdapter adapter = new MelonCardItemAdapter(context,item);
            viewHolder.recyclerView.setAdapter(adapter);

            viewHolder.title.setText(item.typetitle);

            // One section title, matched exactly, hides the more button with INVISIBLE, which
            // keeps its space. Every other title shows the button and sets a fresh listener.
            if ("今日热门".equals(item.typetitle)){
                viewHolder.moreButton.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.moreButton.setVisibility(View.VISIBLE);
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FastDoubleCheck.debounceClick(v);
                        Intent intent = new Intent();
                        intent.setClass(context,ChannelDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The keys are type and name, and ChannelDetailActivity must read the
                        // extras under the same names.
                        bundle.putString("type",item.typename);
                        bundle.putString("name",item.typetitle);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    class ViewHolder extends HeaderRecycleAdapter.Holder {
        RecyclerView recyclerView;
        TextView emptyView;
        TextView title;
        ImageButton moreButton;

        public ViewHolder(Context context,View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.melon_list_card_title);
            moreButton = (ImageButton) itemView.findViewById(R.id.melon_list_card_formore);
            emptyView = (TextView) itemView.findViewById(R.id.melon_list_card_emptyView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.melon_list_card_recycleView);

            // The decoration is added once per holder, in the constructor, so rebinding does not
            // stack decorations on the inner list.
            RecommendDecoration recommendDecoration = new RecommendDecoration(context);
            recyclerView.addItemDecoration(recommendDecoration);
        }
    }
}
