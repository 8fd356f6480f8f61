/*
 * Binds the recommendations of one section into image cards and posts a RecommendEvent with the
 * recommendation and the section title when a card is tapped. The section type picks the card
 * shape: type 1 gives tall cards, and any other type gives wide ones, matching the three or two
 * columns MelonCardAdapter sets. Image height is computed from the screen width on each bind, so
 * it is fixed before Glide loads anything.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.Recommend;
import com.lorvidor.melonmedia.bean.RecommendItem;
import com.lorvidor.melonmedia.events.RecommendEvent;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.DesentyUtil;
import com.quavinor.utils.FastDoubleCheck;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MelonCardItemAdapter extends RecyclerView.Adapter<MelonCardItemAdapter.ViewHolder> {
    private Context context;
    /**
     * A copy of item.data; a null data list would throw in the constructor.
     */
    private List<Recommend> recommends = new ArrayList<>();
    /**
     * Only the value 1 is tested, and it selects portrait sizing and the portrait placeholder.
     */
    private int cardType = 0;

    String typeTitle;

    public MelonCardItemAdapter(Context context, RecommendItem item) {
        this.context = context;
        if (!recommends.isEmpty()) this.recommends.clear();
        this.recommends.addAll(item.data);
        this.cardType = item.type;
        this.typeTitle = item.typetitle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_melon_card, parent, false));
    }

    @Override
    public void onBindViewHolder(MelonCardItemAdapter.ViewHolder holder, int position) {
        final Recommend recommend = recommends.get(position);
        // A null entry leaves the holder exactly as it was last bound, including its listener.
        if (recommend == null) return;

        if (!TextUtils.isEmpty(recommend.logo)){

            //是否竖图
            boolean portrait = cardType == 1;

            ViewGroup.LayoutParams p = holder.image.getLayoutParams();
           // One dip in pixels, used as the gap between columns.
           int paddingGap =  DesentyUtil.dip2px(AppContext.getContext(),1.0F);
            // Portrait cards have three columns and two gaps; landscape cards two columns and one gap.
            float portraitWidth = ((AppContext.getScreenWidth(context) - paddingGap * 2) / 3f);
            float landscapeWidth = (AppContext.getScreenWidth(context) - paddingGap * 1)/ 2f;

            // Example: on a 1080 px screen with a 3 px gap, portraitWidth is (1080 − 6) / 3 = 358
            // and the height is (int)(358 × 1.398) = 500; landscapeWidth is (1080 − 3) / 2 = 538.5
            // and the height is (int)(538.5 × 0.566) = 304. Only the height is set; the width is
            // left to the layout.
            p.height = (portrait ? (int) (portraitWidth * 1.398) : (int) (landscapeWidth * 0.566));

            holder.image.setLayoutParams(p);

            String url = "";
            // A doc_lable of bxjx loads logo, and any other label loads addimg, so addimg must be
            // non-null whenever logo is non-empty.
            if ("bxjx".equals(recommend.doc_lable)){
                url = recommend.logo.trim();
            }else {
                url = recommend.addimg.trim();
            }
            Glide.with(context).load(url).
                    centerCrop().placeholder((portrait ? R.drawable.ic_default : R.drawable.ic_default2)).crossFade().into(holder.image);
        } else {
            // Shows the placeholder again instead of a recycled holder's image.
            Glide.clear(holder.image);
        }

        // A null or empty title becomes an empty string, so a recycled holder never keeps an old
        // title.
        holder.title.setText(TextUtils.isEmpty(recommend.title) ? "" : recommend.title);

        // The description and renewal views collapse with GONE when empty, so they take no space.
        if (!TextUtils.isEmpty(recommend.intro)){
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(recommend.intro);
        }else {
            holder.description.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(recommend.renewal)) {
            holder.renewal.setVisibility(View.VISIBLE);
            holder.renewal.setText(recommend.renewal);
        } else {
            holder.renewal.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDoubleCheck.debounceClick(v);
                // typeTitle goes with the event so subscribers know which section the tap came
                // from.
                EventBus.getDefault().post(new RecommendEvent(recommend,typeTitle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView description;
        TextView renewal;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_melon_card_image);
            title = (TextView) itemView.findViewById(R.id.item_melon_card_title);
            description = (TextView) itemView.findViewById(R.id.item_melon_card_des);
            renewal = (TextView) itemView.findViewById(R.id.item_melon_renewal);
            container = (LinearLayout) itemView.findViewById(R.id.item_melon_card_frame);

        }
    }

}
