/*
 * Renders a feed of RecommendNew sections, each shown as a banner row or as a row of two or three
 * cards, chosen by the section's own type field. It builds on HeaderRecycleAdapter, which supplies
 * the data list, context, an optional headerView, TYPE_HEADER and the base Holder. When headerView
 * is set, it takes adapter position 0 and every section moves down one position. The view type,
 * holder creation and binding must stay in step, because binding casts the holder to the class
 * chosen for that type. Banner clicks and card clicks go to two separate listeners that the caller
 * may set at any time.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.RecommendItemNew;
import com.lorvidor.melonmedia.bean.RecommendNew;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.widgets.recycleAdapter.HeaderRecycleAdapter;

import java.util.List;

public class RecommendAdapter extends HeaderRecycleAdapter<RecommendNew> {

    /**
     * These values are compared directly with RecommendNew.type. Creation and binding only test
     * for 2 and 3, so 4 and any other value get the three-card layout.
     */
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_SPAN2 = 3;
    public static final int TYPE_SPAN3 = 4;

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry's own type field (2, 3 or 4). With a header, position 0
        // is 0 and every other position takes the type of the entry one before it.
        if (headerView == null) {
            return data.get(position).type;
        } else {
            return position == 0 ? TYPE_HEADER : data.get(position - 1).type;
        }
    }

    public RecommendAdapter(Context context, List<RecommendNew> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder;
        // Each type has its own layout and holder class. Any value other than TYPE_BANNER and
        // TYPE_SPAN2 falls through to the three-card SPAN3 layout, matching the final else branch
        // in onBindItemViewHolder.
        if (viewType == TYPE_BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_banner, parent, false);
            holder = new BannerViewHolder(view);
        } else if (viewType == TYPE_SPAN2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_1, parent, false);
            holder = new SPAN2(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_2, parent, false);
            holder = new SPAN3(view);
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, final RecommendNew recommend) {
        // The type is recomputed from the adapter position, so the cast below relies on it
        // matching the type used when the holder was created.
        int type = getItemViewType(position);
        if (type == TYPE_BANNER) {
            BannerViewHolder vh = (BannerViewHolder) holder;
            vh.titleView.setText(recommend.tipName);
            // Only sections with hasDetail show the more button and react to taps on the banner.
            if (recommend.hasDetail) {
                vh.moreButton.setVisibility(View.VISIBLE);
                vh.bannerFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FastDoubleCheck.debounceClick(v);
                        // The listener is read at click time, not at bind time, so one set after
                        // binding still receives clicks.
                        if (bannerClickListener != null)
                            bannerClickListener.onBannerClick(recommend);
                    }
                });
            } else {
                vh.moreButton.setVisibility(View.INVISIBLE);
                // The click listener is cleared because a recycled holder may still carry one from
                // an earlier section that had hasDetail.
                vh.bannerFrame.setOnClickListener(null);
            }
        } else if (type == TYPE_SPAN2) {
            SPAN2 vh = (SPAN2) holder;
            // Section entries map to card slots by index, so a two-card row expects at most two
            // entries. Entry 0 fills slot 0.
            for (int i = 0; i < recommend.data.size(); i++) {
                final RecommendItemNew item = recommend.data.get(i);
                vh.desViews[i].setText(item.intro);
                vh.titleViews[i].setText(item.name);

                // item.image must be non-null, since it is trimmed before loading.
                Glide.with(context).load(item.image.trim()).centerCrop().placeholder(R.drawable.ic_default2).crossFade().into(vh.imageViews[i]);

                vh.desViews[i].setText(item.intro);
                vh.frames[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) itemClickListener.onItemClick(item);
                    }
                });
                // A null or empty remark hides the renewal label with INVISIBLE, which keeps its
                // space so card layouts stay aligned.
                if (TextUtils.isEmpty(recommend.data.get(i).remark)) {
                    vh.renewalViews[i].setVisibility(View.INVISIBLE);
                } else {
                    vh.renewalViews[i].setVisibility(View.VISIBLE);
                    vh.renewalViews[i].setText(recommend.data.get(i).remark);
                }
            }
        } else {
            SPAN3 vh = (SPAN3) holder;
            // Same binding as the two-card branch, with up to three entries filling slots 0, 1 and
            // 2.
            for (int i = 0; i < recommend.data.size(); i++) {
                final RecommendItemNew item = recommend.data.get(i);
                vh.desViews[i].setText(item.intro);
                vh.titleViews[i].setText(item.name);
                Glide.with(context).load(item.image.trim()).centerCrop().placeholder(R.drawable.ic_default2).crossFade().into(vh.imageViews[i]);

                vh.desViews[i].setText(item.intro);
                vh.frames[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) itemClickListener.onItemClick(item);
                    }
                });
                if (TextUtils.isEmpty(recommend.data.get(i).remark)) {
                    vh.renewalViews[i].setVisibility(View.INVISIBLE);
                } else {
                    vh.renewalViews[i].setVisibility(View.VISIBLE);
                    vh.renewalViews[i].setText(recommend.data.get(i).remark);
                }
            }
        }
    }

    public void updateItems(List<RecommendNew> items) {
        // Clears and refills the inherited data list in place and then redraws everything. The
        // header, if any, stays at position 0.
        if (!data.isEmpty()) data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the existing headerView rather than inflating a new view. Every
        // other type goes to onCreateItemViewHolder.
        if (headerView != null && viewType == TYPE_HEADER)
            return new Holder(headerView);
        else return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is not bound. Below it, data is indexed one lower than the adapter position.
        if (headerView != null && position == 0) return;
        onBindItemViewHolder(holder, position, data.get(headerView == null ? position : position - 1));
    }

    class SPAN3 extends Holder {
        TextView[] renewalViews = new TextView[3];
        TextView[] titleViews = new TextView[3];
        TextView[] desViews = new TextView[3];
        ImageView[] imageViews = new ImageView[3];
        LinearLayout[] frames = new LinearLayout[3];

        /**
         * Slot 0 uses the ids without a suffix, and slots 1 and 2 use the ids ending in 1 and 2.
         */
        public SPAN3(View itemView) {
            super(itemView);
            renewalViews[1] = (TextView) itemView.findViewById(R.id.item_melon_renewal1);
            renewalViews[2] = (TextView) itemView.findViewById(R.id.item_melon_renewal2);
            titleViews[2] = (TextView) itemView.findViewById(R.id.item_melon_card_title2);
            desViews[2] = (TextView) itemView.findViewById(R.id.item_melon_card_des2);
            renewalViews[0] = (TextView) itemView.findViewById(R.id.item_melon_renewal);
            titleViews[1] = (TextView) itemView.findViewById(R.id.item_melon_card_title1);
            titleViews[0] = (TextView) itemView.findViewById(R.id.item_melon_card_title);
            desViews[1] = (TextView) itemView.findViewById(R.id.item_melon_card_des1);
            desViews[0] = (TextView) itemView.findViewById(R.id.item_melon_card_des);
            imageViews[1] = (ImageView) itemView.findViewById(R.id.item_melon_card_image1);
            imageViews[2] = (ImageView) itemView.findViewById(R.id.item_melon_card_image2);
            imageViews[0] = (ImageView) itemView.findViewById(R.id.item_melon_card_image);
            frames[1] = (LinearLayout) itemView.findViewById(R.id.item_melon_card_frame1);
            frames[2] = (LinearLayout) itemView.findViewById(R.id.item_melon_card_frame2);
            frames[0] = (LinearLayout) itemView.findViewById(R.id.item_melon_card_frame);
        }
    }

    class SPAN2 extends Holder {
        TextView[] renewalViews = new TextView[2];
        TextView[] titleViews = new TextView[2];
        TextView[] desViews = new TextView[2];
        ImageView[] imageViews = new ImageView[2];
        LinearLayout[] frames = new LinearLayout[2];

        /**
         * Unlike SPAN3, slot 0 here uses the ids ending in 1 and slot 1 uses the ids without a
         * suffix. The first section entry therefore fills the views with the suffixed ids.
         */
        public SPAN2(View itemView) {
            super(itemView);
            renewalViews[0] = (TextView) itemView.findViewById(R.id.item_melon_renewal1);
            renewalViews[1] = (TextView) itemView.findViewById(R.id.item_melon_renewal);
            titleViews[0] = (TextView) itemView.findViewById(R.id.item_melon_card_title1);
            titleViews[1] = (TextView) itemView.findViewById(R.id.item_melon_card_title);
            desViews[0] = (TextView) itemView.findViewById(R.id.item_melon_card_des1);
            desViews[1] = (TextView) itemView.findViewById(R.id.item_melon_card_des);
            imageViews[0] = (ImageView) itemView.findViewById(R.id.item_melon_card_image1);
            imageViews[1] = (ImageView) itemView.findViewById(R.id.item_melon_card_image);
            frames[0] = (LinearLayout) itemView.findViewById(R.id.item_melon_card_frame1);
            frames[1] = (LinearLayout) itemView.findViewById(R.id.item_melon_card_frame);
        }
    }

    class BannerViewHolder extends Holder {
        TextView titleView;
        ImageButton moreButton;
        FrameLayout bannerFrame;

        public BannerViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.melon_list_card_title);
            moreButton = (ImageButton) itemView.findViewById(R.id.melon_list_card_formore);
            bannerFrame = (FrameLayout) itemView.findViewById(R.id.melon_list_card_banner);
        }
    }


    /**
     * Receives taps on individual cards in two- and three-card rows. Card taps are not debounced,
     * unlike banner taps.
     */
    OnRecommendItemClick itemClickListener;

    public interface OnRecommendItemClick {
        void onItemClick(RecommendItemNew recommendItem);
    }

    public void setItemClickListener(OnRecommendItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    OnBannerClick bannerClickListener;

    /**
     * Receives the whole section when its banner is tapped, and only for sections with hasDetail
     * set.
     */
    public interface OnBannerClick {
        void onBannerClick(RecommendNew recommendNew);
    }

    public void setBannerClickListener(OnBannerClick bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

}
