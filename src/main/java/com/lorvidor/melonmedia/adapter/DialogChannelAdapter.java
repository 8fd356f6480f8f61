/*
 * Shows a list of channels, each row an image loaded by Glide and a name, and turns a tap on a row
 * into a ChannelDialogEvent posted on the default EventBus. The adapter keeps its own copy of the
 * channel list, so later changes to the caller's list do not reach it. Whatever subscribes to
 * ChannelDialogEvent decides what a chosen channel does.
 */
package com.lorvidor.melonmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.bean.Channel;
import com.lorvidor.melonmedia.events.ChannelDialogEvent;
import com.quavinor.utils.FastDoubleCheck;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DialogChannelAdapter extends RecyclerView.Adapter<DialogChannelAdapter.ViewHolder> {
    private Context context;
    private List<Channel> channels = new ArrayList<>();

    public DialogChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        // channels starts empty here, so the clear never runs; addAll copies the caller's entries,
        // and a null list would throw.
        if (!this.channels.isEmpty()) this.channels.clear();
        this.channels.addAll(channels);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_channel_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Channel channel = channels.get(position);

        // channel.img is trimmed before loading, so a null img throws here; the placeholder shows
        // while the image loads.
        Glide.with(context).load(channel.img.trim()).centerCrop().placeholder(R.drawable.channel_default).crossFade().into(holder.image);

        holder.text.setText(channel.name);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastDoubleCheck.debounceClick(v);
                // The event carries the channel captured at bind time, so a rebound holder posts
                // its new row's channel.
                EventBus.getDefault().post(new ChannelDialogEvent(channel));
            }
        });

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.dialog_channel_type_item_image);
            text = (TextView) itemView.findViewById(R.id.dialog_channel_type_item_text);
            item = (LinearLayout) itemView.findViewById(R.id.dialog_channel_type_item);

        }
    }
}
