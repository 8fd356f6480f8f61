/*
 * Shows channels as image-and-name cells and opens ChannelDetailActivity for a tapped channel,
 * passing its type and name. The adapter keeps its own copy of the list given to the constructor,
 * so later changes to the caller's list do not show up here.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.ChannelDetailActivity;
import com.lorvidor.melonmedia.bean.Channel;
import com.quavinor.utils.FastDoubleCheck;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {
    Context context;
    private List<Channel> channels = new ArrayList<>();

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;

        if (!this.channels.isEmpty()) {
            this.channels.clear();
        }

        this.channels.addAll(channels);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Channel channel = channels.get(position);
        // img is trimmed without a null check, so every channel needs an image string. The
        // placeholder shows until the image loads.
        Glide.with(context).load(channel.img.trim()).centerCrop().placeholder(R.drawable.channel_default).crossFade().into(holder.imageView);
        holder.nameView.setText(channel.name);

        // The listener captures this channel object, so a recycled holder's click opens the
        // channel it was bound to last.
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDoubleCheck.debounceClick(v);
                Intent intent = new Intent(context, ChannelDetailActivity.class);
                // The extras are wrapped in a Bundle under the keys type and name. debounceClick
                // runs on the tapped view before the activity starts.
                Bundle bundle = new Bundle();
                bundle.putString("type", channel.type);
                bundle.putString("name", channel.name);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Resolves the image, label and clickable frame once per inflated cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        LinearLayout frame;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.item_channel_image);
            nameView = (TextView) itemView.findViewById(R.id.item_channel_text);
            frame = (LinearLayout) itemView.findViewById(R.id.ll_frame);
        }
    }
}
