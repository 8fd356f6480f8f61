package com.lorvidor.melonmedia.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.SearchResultActivity;
import com.lorvidor.melonmedia.adapter.SearchHotAdapter;
import com.lorvidor.melonmedia.bean.SearchHot;
import com.lorvidor.melonmedia.bean.SearchHotJson;
import com.lorvidor.melonmedia.bean.VideoSearchData;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.events.SearchEvent;
import com.lorvidor.melonmedia.listener.OnSearchHotLoadListener;
import com.lorvidor.melonmedia.listener.OnVideoSearchListener;
import com.lorvidor.melonmedia.util.MelonManager;
import com.quavinor.widgets.FullLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏：输入框（键盘搜索键）、取消按钮、热门搜索（带排名）和搜索历史。
 * 搜到结果或取消时发出SearchEvent，由SearchActivity关闭页面。
 */
public class SearchBar extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener,
        SearchHotAdapter.OnItemClickLitener, OnVideoSearchListener, OnSearchHotLoadListener {
    private EditText inputView;
    private SearchHotAdapter hotAdapter;
    private SearchHotAdapter historyAdapter;
    /** 正在搜索的关键字，搜到结果后记入搜索历史 */
    private String keyword = "";

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this, true);
        inputView = (EditText) findViewById(R.id.search_bar_input);
        inputView.setOnEditorActionListener(this);
        findViewById(R.id.search_bar_cancel).setOnClickListener(this);

        RecyclerView hotView = (RecyclerView) findViewById(R.id.search_bar_hot_list);
        hotView.setLayoutManager(new FullLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        hotAdapter = new SearchHotAdapter(context, new ArrayList<SearchHot>(), true);
        hotAdapter.setOnItemClickListener(this);
        hotView.setAdapter(hotAdapter);

        RecyclerView historyView = (RecyclerView) findViewById(R.id.search_bar_history_list);
        historyView.setLayoutManager(new FullLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        historyAdapter = new SearchHotAdapter(context, new ArrayList<SearchHot>(), false);
        historyAdapter.setOnItemClickListener(this);
        historyView.setAdapter(historyAdapter);
    }

    /**
     * 随Activity恢复：显示热搜缓存和搜索历史，热搜缓存过期时重新加载
     */
    public void onResume() {
        hotAdapter.updateItems(readCache(MelonSettings.getInstance().getHotSearchCache()));
        historyAdapter.updateItems(readCache(MelonSettings.getInstance().getSearchCache()));
        if (MelonSettings.getInstance().isHotSearchCacheExpired()) {
            MelonManager.loadSearchHot(this);
        }
    }

    /**
     * 随Activity暂停：收起软键盘
     */
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * 两个缓存都是SearchHotJson的json串，没有缓存时为空列表
     */
    private List<SearchHot> readCache(String json) {
        SearchHotJson cache = new Gson().fromJson(json, SearchHotJson.class);
        return cache != null && cache.datalist != null ? cache.datalist : new ArrayList<SearchHot>();
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(getContext(), "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        this.keyword = keyword;
        MelonManager.searchVideos(this, keyword);
    }

    /**
     * 记入搜索历史，同一关键字只留一条，最近的在最前
     */
    private void saveKeyword(String keyword) {
        SearchHotJson cache = new SearchHotJson();
        cache.datalist = readCache(MelonSettings.getInstance().getSearchCache());
        SearchHot item = new SearchHot();
        item.title = keyword;
        cache.datalist.remove(item);
        cache.datalist.add(0, item);
        MelonSettings.getInstance().setSearchCache(new Gson().toJson(cache));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar_cancel:
                EventBus.getDefault().post(new SearchEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(inputView.getText().toString().trim());
            return true;
        }
        return false;
    }

    /**
     * 点击热搜或历史中的一项，直接搜索它
     */
    @Override
    public void onItemClick(View view, String title) {
        inputView.setText(title);
        search(title);
    }

    /**
     * 在工作线程回调，回到主线程处理
     */
    @Override
    public void onVideoSearched(final int status, final VideoSearchData videoData) {
        post(new Runnable() {
            @Override
            public void run() {
                if (status == 1) {
                    saveKeyword(keyword);
                    Intent intent = new Intent(getContext(), SearchResultActivity.class);
                    intent.putExtra("list", (Serializable) videoData.datalist);
                    getContext().startActivity(intent);
                    EventBus.getDefault().post(new SearchEvent());
                } else {
                    Toast.makeText(getContext(), "没有找到相关视频，换个词试试吧", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 新的热搜（status为1），存入热搜缓存并显示
     */
    @Override
    public void onSearchHotLoaded(final SearchHotJson searchHotJson) {
        if (searchHotJson != null) {
            MelonSettings.getInstance().setHotSearchCache(new Gson().toJson(searchHotJson));
            MelonSettings.getInstance().setHotSearchCacheDate(System.currentTimeMillis());
            post(new Runnable() {
                @Override
                public void run() {
                    hotAdapter.updateItems(searchHotJson.datalist);
                }
            });
        }
    }
}
