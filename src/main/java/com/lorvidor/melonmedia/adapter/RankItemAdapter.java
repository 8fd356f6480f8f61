/*
 * Shows a ranked list of RankingDetail entries, one row per entry, with star rating, title, intro
 * text, thumbnail and a badge for the first three positions. The adapter keeps its own ArrayList:
 * the constructor and updateItems copy entries into it, so the caller's list can change without
 * affecting the rows until updateItems is called again. Tapping a row first debounces the click
 * and checks the network. It then opens one of two detail screens, chosen by
 * MelonUtil.isVersionSwitchOn, passing the entry's id and doc_lable. With no network it shows a
 * toast instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.VideoDetailActivity;
import com.lorvidor.melonmedia.activity.VideoDetailPlayActivity;
import com.lorvidor.melonmedia.bean.RankingDetail;
import com.lorvidor.melonmedia.util.MelonUtil;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.NetStateUtil;
import com.quavinor.widgets.ShawnRatingBar;

import java.util.ArrayList;
import java.util.List;

public class RankItemAdapter extends RecyclerView.Adapter<RankItemAdapter.ViewHolder> {
    Context context;

    /**
     * Owned by the adapter and filled only by copying, so getItemCount and onBindViewHolder always
     * index this list, never the caller's.
     */
    private List<RankingDetail> items = new ArrayList<>();

    public RankItemAdapter(Context context, List<RankingDetail> items) {
        this.context = context;
        if (!this.items.isEmpty()) this.items.clear();
        this.items.addAll(items);
    }

    public void updateItems(List<RankingDetail> items) {
        if (!this.items.isEmpty()) this.items.clear();
        this.items.addAll(items);
        // Rebinds every row, which also reassigns the badge for positions 0 to 2 under the new
        // order.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView desView;
        ShawnRatingBar ratingBar;
        ImageView thumbView;
        ImageView rankView;
        LinearLayout frame;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_rankItem_tv_movie_name);
            desView = (TextView) itemView.findViewById(R.id.item_rankItem_tv_movie_des);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_ranking_thumb);
            rankView = (ImageView) itemView.findViewById(R.id.rankNum_imageView);
            ratingBar = (ShawnRatingBar) itemView.findViewById(R.id.item_rankItem_rb_star);
            ratingBar.setIsIndicator(true);
            frame = (LinearLayout) itemView.findViewById(R.id.rank_frame);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final RankingDetail rankingDetail = items.get(i);

        viewHolder.ratingBar.setStarRating(rankingDetail.rating);
        viewHolder.nameView.setText(rankingDetail.title);

        // Prefix the remark with the intro label unless it already carries one
        String remark = rankingDetail.remark;
        // A null or empty remark is replaced by fixed placeholder text and gets no prefix. A
        // remark already starting with the label, with either a full-width or an ASCII colon, is
        // left as is.
        if (TextUtils.isEmpty(remark)) {
            remark = "暂无相关简介，敬请期待";
        } else {
            if (!remark.startsWith("简介：") && !remark.startsWith("简介:")) {
                remark = "简介：" + remark;
            }
        }

        viewHolder.desView.setText(remark);

        String imgLink = rankingDetail.logo;
        // logo must be non-null, since it is trimmed before loading. The placeholder shows while
        // the image loads.
        Glide.with(context).load(imgLink.trim()).centerCrop().placeholder(R.drawable.ic_default).crossFade().into(viewHolder.thumbView);

        // Only the top three ranks show a badge
        switch (i) {
            case 0:
                viewHolder.rankView.setVisibility(View.VISIBLE);
                viewHolder.rankView.setImageResource(R.drawable.ic_no1);
                break;
            case 1:
                viewHolder.rankView.setVisibility(View.VISIBLE);
                viewHolder.rankView.setImageResource(R.drawable.ic_no2);
                break;
            case 2:
                viewHolder.rankView.setVisibility(View.VISIBLE);
                viewHolder.rankView.setImageResource(R.drawable.ic_no3);
                break;
            // The badge is set back to invisible here because holders are recycled: a holder last
            // bound at position 0 would otherwise keep the first-place badge at, say, position 7.
            default:
                viewHolder.rankView.setVisibility(View.INVISIBLE);
                break;
        }

        // A new listener replaces the old one on every bind, so the captured rankingDetail is
        // always the entry currently shown in this row.
        viewHolder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDoubleCheck.debounceClick(v);
                if (NetStateUtil.isNetworkAvailable()) {
                    Intent intent = null;
                    if (MelonUtil.isVersionSwitchOn()) {
                        intent = new Intent(context, VideoDetailActivity.class);
                    } else {
                        intent = new Intent(context, VideoDetailPlayActivity.class);
                    }
                    // Both extras are read from the entry captured at bind time: id under "id" and
                    // doc_lable under "videotype".
                    Bundle bundle = new Bundle();
                    bundle.putString("id", rankingDetail.id);
                    bundle.putString("videotype", rankingDetail.doc_lable);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent without attaching, so the RecyclerView attaches
        // it and the parent's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rankitem, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
