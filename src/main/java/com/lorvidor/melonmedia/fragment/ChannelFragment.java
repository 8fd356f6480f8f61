/*
 * Shows the channel list in a RecyclerView, filled from a cached JSON string when one is stored
 * and otherwise from a network load that reports back through onChannelLoaded. Both paths leave
 * the parsed list in the static channelData, drop the first channel whose type is "bxjx" when
 * MelonUtil.isVersionSwitchOn() is true, and then post message 1 to the handler, which builds the
 * adapter. A null network result posts message 2, which shows an error toast. The search button
 * opens SearchActivity with a slide-in animation.
 */
package com.lorvidor.melonmedia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.HistoryActivity;
import com.lorvidor.melonmedia.activity.SearchActivity;
import com.lorvidor.melonmedia.adapter.ChannelAdapter;
import com.lorvidor.melonmedia.bean.Channel;
import com.lorvidor.melonmedia.bean.ChannelJSON;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.listener.OnChannelLoadListener;
import com.lorvidor.melonmedia.util.MelonManager;
import com.lorvidor.melonmedia.util.MelonUtil;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.widgets.fragment.BaseFragment;

public class ChannelFragment extends BaseFragment implements View.OnClickListener,OnChannelLoadListener {
    /**
     * Static, so the last list parsed or loaded is shared by every instance and outlives the
     * fragment; the handler reads it when it builds the adapter.
     */
    public static ChannelJSON channelData;
    private ImageButton playButton;
    private ImageButton downloadButton;
    private ImageButton searchButton;
    private TextView titleView;
    RecyclerView channelList;
    ChannelAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        playButton = (ImageButton) view.findViewById(R.id.upbanner_play);
        downloadButton = (ImageButton) view.findViewById(R.id.upbanner_download);
        searchButton = (ImageButton) view.findViewById(R.id.upbanner_search);
        titleView = (TextView) view.findViewById(R.id.upbanner_title);
        channelList = (RecyclerView) view.findViewById(R.id.channel_recyclerView);
        searchButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // The layout manager has to be in place before the adapter that message 1 attaches can lay
        // out any rows.
        channelList.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        // Called last, so channelList is already bound when the handler's message 1 sets its
        // adapter.
        loadChannels();
    }

    private void loadChannels(){
        String json = MelonSettings.getInstance().getChannelCache();
        // An empty or missing cache sends the request to the network, and the result comes back in
        // onChannelLoaded.
        if(TextUtils.isEmpty(json)){
            MelonManager.loadChannels(this);
        }else {
            channelData = new Gson().fromJson(json,ChannelJSON.class);
            if(MelonUtil.isVersionSwitchOn()){
                // The break right after remove is required, because a for-each loop that goes on
                // after its list changed makes standard lists such as ArrayList throw
                // ConcurrentModificationException; as a result, at most one matching channel is
                // dropped.
                for(Channel channel:channelData.datalist){
                    if("bxjx".equals(channel.type)){
                        channelData.datalist.remove(channel);
                        break;
                    }
                }
            }
            // Adapter creation is left to the handler, so it runs after this method returns, on
            // the handler's thread.
            handler.sendEmptyMessage(1);
        }
    }

   /**
    * Built with the no-argument constructor, so it is bound to the looper of the thread that
    * creates the fragment. Only codes 1 (data ready) and 2 (load failed) are handled, and any
    * other code is ignored.
    */
   private Handler handler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           // A result that arrives after the fragment left its activity is dropped.
           if (getActivity() == null) return;
           switch (msg.what){
               case 1:
                   adapter = new ChannelAdapter(getActivity(),channelData.datalist);
                   channelList.setAdapter(adapter);
                   break;
               case 2:
                   Toast.makeText(getActivity(),"哦，阿西吧，出现了莫名其妙的错误",Toast.LENGTH_SHORT).show();
                   break;
           }
       }
   };

    @Override
    public void onChannelLoaded(ChannelJSON json) {
        if(json != null){
            /**缓存tab栏目列表**/
            MelonSettings.getInstance().setChannelCache(new Gson().toJson(json));
            MelonSettings.getInstance().setChannelCacheDate(System.currentTimeMillis());
            // Filtering json afterwards also changes channelData, because both refer to the same
            // object.
            channelData = json;
            if(MelonUtil.isVersionSwitchOn()){
                for(Channel channel:json.datalist){
                    if("bxjx".equals(channel.type)){
                        json.datalist.remove(channel);
                        break;
                    }
                }
            }
            handler.sendEmptyMessage(1);
        }
        else handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        FastDoubleCheck.debounceClick(v);
        switch (v.getId()){
            case R.id.recommend_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.upbanner_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.fade_out_slow);
                break;
        }
    }
}
