/*
 * Shows one ranking category in a pull-to-refresh list. onCreate turns the title argument into a
 * category code, onViewCreated binds the views, and onActivityCreated loads the ranking. The load
 * uses the per-category cache when present and otherwise calls MelonManager.loadRanking, whose
 * result arrives in onRankingLoaded and is cached under the key it reports. Both paths post to the
 * handler, which clears firstLoad, stops the spinner, and then either attaches a new adapter (1)
 * or shows a failure toast (2), showing the empty view when the list is empty.
 */
package com.lorvidor.melonmedia.fragment;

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
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.RankItemAdapter;
import com.lorvidor.melonmedia.bean.RankingJSON;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.listener.OnRankingLoadListener;
import com.lorvidor.melonmedia.util.MelonManager;
import com.quavinor.widgets.fragment.BaseFragment;

public class RankItemFragment extends BaseFragment implements OnRefreshListener, OnRankingLoadListener {
    private static final String TITLE_KEY = "page_index";
    private static final String PAGE_INDEX_KEY_INT = "page_index";
    private String category = "";
    View emptyView;
    RecyclerView recyclerView;
    RankItemAdapter adapter;
    SwipeToLoadLayout swipeLayout;
    /**
     * Starts as an empty RankingJSON, so the handler has an object to read even when the first
     * load fails.
     */
    RankingJSON rankingData = new RankingJSON();
    /**
     * True while the initial load is pending; onRefresh uses it to ignore pulls until the handler
     * has shown a first result.
     */
    boolean firstLoad = true;

    /**
     * Arguments are kept in a Bundle so they are restored together with the fragment, and onCreate
     * reads them back through getArguments().
     */
    public static RankItemFragment newInstance(int index, String title){
        RankItemFragment item = new RankItemFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_INDEX_KEY_INT,index);
        args.putString(TITLE_KEY,title);
        item.setArguments(args);
        return item;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String title = args.getString(TITLE_KEY);
        // Maps the five tab titles to category codes, so for example "综艺" becomes "zy". An unknown
        // title falls back to "dy", while an empty or missing title leaves category as the empty
        // string.
        if(!TextUtils.isEmpty(title)){
            if(title.equals("电影")){
                category = "dy";
            }
            else if(title.equals("电视剧")){
                category = "dsj";
            }
            else if(title.equals("动漫")){
                category = "dm";
            }
            else if(title.equals("综艺")){
                category = "zy";
            }
            else if(title.equals("纪录片")){
                category = "jlp";
            }
            else category = "dy";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rankitem,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading here, after onViewCreated has run initViews, means the handler finds
        // recyclerView, swipeLayout and emptyView already bound.
        loadRanking();
    }

    private void initViews(View view){
        emptyView = view.findViewById(R.id.load_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        // Delays the end of the refresh and load-more animations by 1000 ms each.
        swipeLayout.setRefreshCompleteDelayDuration(1000);
        swipeLayout.setLoadMoreCompleteDelayDuration(1000);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the fragment left its activity is dropped.
            if (getActivity() == null) return;
            // Cleared on both success and failure, so pull-to-refresh works again even after a
            // failed first load.
            firstLoad = false;
            swipeLayout.setRefreshing(false);
            switch (msg.what){
                case 1:
                    adapter = new RankItemAdapter(getActivity(),rankingData.datalist);
                    recyclerView.setAdapter(adapter);
                    // A new adapter is built on every success instead of updating the old one.
                    emptyView.setVisibility(rankingData.datalist.isEmpty()?View.VISIBLE:View.GONE);
                    break;
                case 2:
                    // Data that loaded earlier stays on screen, and the empty view appears only
                    // when the list is empty.
                    emptyView.setVisibility(rankingData.datalist.isEmpty()?View.VISIBLE:View.GONE);
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void loadRanking(){
        firstLoad = true;
        // Each category has its own cache entry, keyed by the code chosen in onCreate.
        String json = MelonSettings.getInstance().getRankCache(category);
        if(TextUtils.isEmpty(json)){
            MelonManager.loadRanking(this,category);
        }else {
            rankingData = new Gson().fromJson(json,RankingJSON.class);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onRankingLoaded(RankingJSON json, String cache) {
        if(json != null){
            rankingData = json;
            /**缓存排行榜列表**/
            MelonSettings.getInstance().setRankCache(cache,new Gson().toJson(rankingData));
            MelonSettings.getInstance().setRankCacheDate(cache,System.currentTimeMillis());
            handler.sendEmptyMessage(1);
        }else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onRefresh() {
        // A pull during the first load only stops the spinner, because that load will post its own
        // result. Later pulls skip the cache and fetch directly, and onRankingLoaded then
        // overwrites the cache.
        if(firstLoad) swipeLayout.setRefreshing(false);
        else MelonManager.loadRanking(this,category);
    }
}
