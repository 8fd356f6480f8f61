/*
 * Shows channel types in a four-column vertical staggered grid. The list comes from a cached JSON
 * string when one is stored, otherwise from MelonManager through onChannelLoaded, which also
 * writes the fresh result and a timestamp back to the cache. Both paths store the list in
 * channelList and signal the handler, which builds the adapter or shows an error toast.
 */
package com.lorvidor.melonmedia.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.DialogChannelAdapter;
import com.lorvidor.melonmedia.bean.ChannelJSON;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.listener.OnChannelLoadListener;
import com.lorvidor.melonmedia.util.MelonManager;

public class ChannelTypeView extends FrameLayout implements OnChannelLoadListener {


    Context context;
    DialogChannelAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Static, so the last loaded list is shared by every instance of this view.
     */
    public static ChannelJSON channelList;

    public ChannelTypeView(Context context) {
        this(context, null);
    }

    public ChannelTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.dialog_channel_type, this);
        recyclerView = (RecyclerView) findViewById(R.id.dialog_channel_type_recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The handler field initializer has already run before this constructor body, so
        // loadChannels can send messages to it here.
        loadChannels();
    }


    // Uses the cached channel list if present, otherwise requests it
    private void loadChannels() {
        String json = MelonSettings.getInstance().getChannelCache();
        if (TextUtils.isEmpty(json)) {
            MelonManager.loadChannels(this);
        } else {
            channelList = new Gson().fromJson(json, ChannelJSON.class);
            // Goes through the handler like the callback path, so the adapter is built in one
            // place.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onChannelLoaded(ChannelJSON json) {
        if (json != null) {
            String channelJson = new Gson().toJson(json);
            MelonSettings.getInstance().setChannelCache(channelJson);
            MelonSettings.getInstance().setChannelCacheDate(System.currentTimeMillis());
            channelList = json;
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Created with no Looper argument, so messages run on the thread that constructed this view.
     * Message 1 attaches an adapter over channelList.datalist, and message 2 shows a short error
     * toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter = new DialogChannelAdapter(context, channelList.datalist);
                    recyclerView.setAdapter(adapter);
                    break;

                case 2:
                    Toast.makeText(context, "哦，阿西吧，出现了莫名其妙的错误", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };
}
