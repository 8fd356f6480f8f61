/*
 * Shows the home recommendation list with a banner carousel as its header, using a cache first and
 * the network as a fallback. Loader callbacks (onRecommendLoaded, onBannerLoaded) and the cache
 * paths only post a message code to the handler, which does all UI work on the handler's thread.
 * The list must be shown before banners: displaying the list (code 3) creates the header and
 * indicator, then calls loadBanner, whose result (code 1) fills that indicator. Taps on banners
 * and cards travel as RecommendEvent over EventBus into onUserEvent, which opens a web page or one
 * of the video screens.
 */
package com.lorvidor.melonmedia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.loader.UILoader;
import cn.lightsky.infiniteindicator.page.OnPageClickListener;
import cn.lightsky.infiniteindicator.page.Page;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.lorvidor.loading.ProgressHUD;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.activity.HistoryActivity;
import com.lorvidor.melonmedia.activity.MelonWebActivity;
import com.lorvidor.melonmedia.activity.SearchActivity;
import com.lorvidor.melonmedia.activity.VideoDetailActivity;
import com.lorvidor.melonmedia.activity.VideoDetailPlayActivity;
import com.lorvidor.melonmedia.adapter.MelonCardAdapter;
import com.lorvidor.melonmedia.bean.Banner;
import com.lorvidor.melonmedia.bean.BannerJSON;
import com.lorvidor.melonmedia.bean.Recommend;
import com.lorvidor.melonmedia.bean.RecommendItem;
import com.lorvidor.melonmedia.bean.RecommendJSON;
import com.lorvidor.melonmedia.bean.RecommendNew;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.events.RecommendEvent;
import com.lorvidor.melonmedia.listener.OnBannerLoadListener;
import com.lorvidor.melonmedia.listener.OnRecommendLoadListener;
import com.lorvidor.melonmedia.util.MelonManager;
import com.lorvidor.melonmedia.util.MelonUtil;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.NetStateUtil;
import com.quavinor.widgets.fragment.BaseFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own carousel, buttons, pull-to-refresh and both loaders, so every
 * callback shares the fields below.
 */
public class RecommendFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OnPageClickListener, OnRefreshListener, OnBannerLoadListener, OnRecommendLoadListener {
    RecyclerView recyclerView;
    /**
     * Carousel pages rebuilt on each banner display; each index matches bannerData.datalist.
     */
    ArrayList<Page> pages;
    InfiniteIndicator indicator;
    MelonCardAdapter adapter;
    BannerJSON bannerData;
    private RelativeLayout searchView;
    private ImageButton historyButton;
    private ImageButton cacheButton;
    SwipeToLoadLayout swipeLayout;
    LinearLayout tipLayout;
    ProgressHUD progressHud;
    /**
     * Starts as an empty object so the field is never null before the first load, but case 4 can
     * set it to null when the cache yields no object.
     */
    RecommendJSON recommendData = new RecommendJSON();
    boolean initialLoad = true;
    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the fragment.
     * Codes: 1 show banners, 2 banner failure, 3 show list, 4 list failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the fragment left its activity is dropped.
            if (getActivity() == null) return;
            if (progressHud != null) {
                progressHud.dismiss();
            }
            super.handleMessage(msg);
            // Once any message has been handled, pull-to-refresh in onRefresh() reloads for real instead
            // of just stopping the spinner.
            initialLoad = false;
            swipeLayout.setRefreshing(false);
            switch (msg.what) {
                case 2: // 轮播图加载失败，使用本地缓存
                    // On a failed banner fetch, falls back to the cache; if that yields no object,
                    // nothing is posted and the carousel keeps its current pages.
                    String json = MelonSettings.getInstance().getBannerCache();
                    bannerData = new Gson().fromJson(json, BannerJSON.class);
                    if (bannerData != null) {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1: // 显示轮播图
                    // Pages are rebuilt from scratch on each banner load, in datalist order, so
                    // page index i matches bannerData.datalist index i; onPageClick relies on
                    // this.
                    pages = new ArrayList<>();
                    for (Banner banner : bannerData.datalist) {
                        // The image URL is trimmed before paging; a banner with a null img would
                        // throw here.
                        pages.add(new Page(banner.title, banner.img.trim(), RecommendFragment.this));
                    }
                    // indicator exists here because loadBanner, the only source of code 1, is
                    // first reached from case 3 after addHeader has run.
                    indicator.notifyDataChange(pages);
                    indicator.setPosition(InfiniteIndicator.IndicatorPosition.Center_Bottom);
                    indicator.setOnPageChangeListener(RecommendFragment.this);
                    indicator.start();
                    break;
                case 3: // 显示推荐列表
                    if (recommendData != null) {
                        // The adapter and the banner header are created on the first list load
                        // into this view. Later loads swap the data in place, so the header is
                        // added once per view.
                        if (recyclerView.getAdapter() == null) {
                            adapter = new MelonCardAdapter(getActivity(), recommendData.datalist);
                            recyclerView.setAdapter(adapter);
                            addHeader();
                        } else {
                            adapter.replaceData(recommendData.datalist);
                        }
                        // Chains the banner load after every list display; refreshBanner decides
                        // between cache and network.
                        loadBanner(refreshBanner);
                        tipLayout.setVisibility(View.INVISIBLE);
                    } else {
                        // The tip layout is shown only when no list object could be obtained, even
                        // from the cache.
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4: // 推荐加载失败，使用本地缓存
                    Toast.makeText(getActivity(), "主页数据加载失败,请检查您的网络", Toast.LENGTH_SHORT).show();
                    String data = MelonSettings.getInstance().getRecommendCache();
                    recommendData = new Gson().fromJson(data, RecommendJSON.class);
                    // If the cached list can't be parsed into an object, recommendData is null,
                    // and case 3 then shows the tip layout.
                    handler.sendEmptyMessage(3);
                    break;
            }
        }
    };
    /**
     * Set only by onRefresh and never reset, so after the first pull-to-refresh every list display
     * fetches banners from the server.
     */
    boolean refreshBanner = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commend, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so item taps are received while the
        // fragment exists, even when it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(RecommendEvent event) {
        // Without a network nothing is opened, not even items already in the cache.
        if (!NetStateUtil.isNetworkAvailable()) {
            Toast.makeText(getActivity(), "当前无网络，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean versionSwitchOn = MelonUtil.isVersionSwitchOn();
        if (event.data != null) {
            // Picks the detail screen by the version switch; the same choice is repeated for the
            // full-screen intent below.
            Intent intent = new Intent(getActivity(), versionSwitchOn ? VideoDetailActivity.class : VideoDetailPlayActivity.class);
            Bundle bundle = new Bundle();
            String title = "", logo = "", doc_lable = "", gifpath = "";
            Recommend item = null;
            // An empty tag marks a banner; a non-empty tag marks a list item and is forwarded as
            // video_type_cn.
            if (event.tag.isEmpty()) {
                bundle.putSerializable("banner", event.data);
                intent.putExtras(bundle);
                Banner banner = (Banner) event.data;
                doc_lable = banner.doc_lable;
                gifpath = banner.url;
                logo = banner.img;
                title = banner.title;
                // Banners of type "2" open in the in-app web page with the trimmed URL and bypass
                // the video screens entirely.
                if ("2".equals(banner.banner_type)) {
                    Intent webIntent = new Intent(getActivity(), MelonWebActivity.class);
                    Bundle webBundle = new Bundle();
                    webBundle.putString("title", banner.title);
                    webBundle.putString("url", banner.url.trim());
                    webIntent.putExtras(webBundle);
                    startActivity(webIntent);
                    return;

                }
            } else {
                bundle.putSerializable("recommend", event.data);
                bundle.putString("video_type_cn", event.tag);
                intent.putExtras(bundle);

                item = (Recommend) event.data;
                doc_lable = item.doc_lable;
                gifpath = item.gifpath;
                title = item.title;
                logo = item.logo;
            }
            // The condition reduces to: doc_lable is non-empty and not "bxjx". Then the detail
            // screen opens with only the serialized item; otherwise the item needs a gifpath and
            // opens in full-screen mode.
            if (!TextUtils.isEmpty(doc_lable) && (TextUtils.isEmpty(doc_lable) || !"bxjx".equals(doc_lable))) {
                startActivity(intent);
            } else {
                if (TextUtils.isEmpty(gifpath)) {
                    Toast.makeText(getActivity(), "链接失效，换个视频看看吧...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent fullIntent = new Intent();
                bundle.putBoolean("full", true);
                bundle.putString("gifurl", gifpath);
                bundle.putString("title", title);
                bundle.putString("logo", logo);
                // Only list items add id and videotype; for a banner, item stays null.
                if (item != null) {
                    bundle.putString("id", item.id);
                    bundle.putString("videotype", item.doc_lable);
                }
                fullIntent.setClass(getActivity(), versionSwitchOn ? VideoDetailActivity.class : VideoDetailPlayActivity.class);
                fullIntent.putExtras(bundle);
                startActivity(fullIntent);
            }
        }
    }

    private void initViews(View view) {
        searchView = (RelativeLayout) view.findViewById(R.id.recommend_search);
        tipLayout = (LinearLayout) view.findViewById(R.id.recommend_tip);
        historyButton = (ImageButton) view.findViewById(R.id.recommend_history);
        // The history entry is hidden while the version switch is on.
        historyButton.setVisibility(MelonUtil.isVersionSwitchOn() ? View.INVISIBLE : View.VISIBLE);
        cacheButton = (ImageButton) view.findViewById(R.id.recommend_cache);
        searchView.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        // Both refresh-complete and load-more-complete animations are held for 1000 ms.
        swipeLayout.setRefreshCompleteDelayDuration(1000);
        swipeLayout.setLoadMoreCompleteDelayDuration(1000);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        String json = MelonSettings.getInstance().getRecommendCache();
        // The same HUD is reused when the view is recreated; the handler dismisses it on the first
        // message.
        if (progressHud == null) {
            progressHud = ProgressHUD.showHud(getActivity(), "正在加载...", true, true, null);
        } else {
            progressHud.show();
        }
        // No cached JSON or an expired cache means a network load; otherwise the cache is parsed
        // and displayed directly.
        if (TextUtils.isEmpty(json)) {
            MelonManager.loadRecommendations(this);
        } else {
            if (MelonSettings.getInstance().isRecommendCacheExpired()) {
                MelonManager.loadRecommendations(this);
            } else {
                recommendData = new Gson().fromJson(json, RecommendJSON.class);
                if (MelonUtil.isVersionSwitchOn()) {
                    // Removes only the first "bxjx" entry; the break right after the remove keeps
                    // the for-each iterator from being advanced over a modified list.
                    for (RecommendItem recommend : recommendData.datalist) {
                        if ("bxjx".equals(recommend.typename)) {
                            recommendData.datalist.remove(recommend);
                            break;
                        }
                    }
                }
                // Goes through the handler like a network result, so the cached path also clears
                // initialLoad and chains the banner load.
                handler.sendEmptyMessage(3);
            }
        }
        // initialLoad is set after the load starts. The handler clears it when the first result arrives;
        // until then a pull-to-refresh only stops the spinner.
        initialLoad = true;
    }

    /**
     * Creates the carousel header once per adapter. Example: on a screen 1080 px wide, the height
     * becomes (int)(1080 × 0.566) = 611 px.
     */
    final void addHeader() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_commend_head, recyclerView, false);
        indicator = (InfiniteIndicator) headerView.findViewById(R.id.infinite_anim_circle);
        ViewGroup.LayoutParams pam = indicator.getLayoutParams();
        pam.height = (int) (AppContext.getScreenWidth(AppContext.getContext()) * 0.566);
        indicator.setLayoutParams(pam);
        // The image loader is attached before any pages arrive, so banner display only has to
        // supply URLs.
        indicator.setImageLoader(new UILoader());
        adapter.addHeaderView(headerView);
        // Scrolls back to the top so the new header is visible.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageClick(int position, Page page) {
        // Posts the banner at the clicked position; this fragment's onUserEvent receives it on the
        // main thread.
        EventBus.getDefault().post(new RecommendEvent(bannerData.datalist.get(position)));
    }

    @Override
    public void onClick(View v) {
        // Debounces the view before dispatching by id, against rapid repeated taps.
        FastDoubleCheck.debounceClick(v);
        switch (v.getId()) {
            case R.id.recommend_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out_slow);
                break;
            case R.id.recommend_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.recommend_cache:
                Toast.makeText(getActivity(), "该功能正在研发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Starts carousel auto-play when the tab becomes visible and stops it when hidden; before the
     * first header exists indicator is null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (indicator != null) {
                indicator.start();
            }
        } else {
            if (indicator != null) {
                indicator.stop();
            }
        }
    }

    /**
     * Walks recommendData.datalist and copies type and typetitle into new RecommendNew objects.
     */
    private List<RecommendNew> buildRecommendList() {
        ArrayList<RecommendNew> recommends = new ArrayList<>();
        for (RecommendItem item : recommendData.datalist) {
            RecommendNew recommendNew = new RecommendNew();
            recommendNew.type = item.type;
            recommendNew.tipName = item.typetitle;
        }
        return recommends;
    }

    /**
     * Decides the banner source: refresh forces the server; otherwise an empty or expired cache
     * leads to the server, and a valid cache is parsed and shown via code 1.
     */
    private void loadBanner(boolean refresh) {
        if (refresh) { // 强制从服务器获取最新数据
            MelonManager.loadBanners(this);
        } else {
            String json = MelonSettings.getInstance().getBannerCache();
            if (TextUtils.isEmpty(json)) { // 本地无缓存或缓存过期时从服务器获取，否则使用本地缓存
                MelonManager.loadBanners(this);

            } else {
                if (MelonSettings.getInstance().isBannerCacheExpired()) {
                    MelonManager.loadBanners(this);
                } else {
                    bannerData = new Gson().fromJson(json, BannerJSON.class);
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public void onBannerLoaded(BannerJSON bannerJSON) {
        // A null result counts as failure and leads to the cached-banner path in code 2.
        if (null == bannerJSON) {
            handler.sendEmptyMessage(2);
        } else {
            // The save time is stored with the JSON so isBannerCacheExpired can judge the cache later.
            MelonSettings.getInstance().setBannerCache(new Gson().toJson(bannerJSON));
            MelonSettings.getInstance().setBannerCacheDate(System.currentTimeMillis());
            this.bannerData = bannerJSON;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onRecommendLoaded(RecommendJSON recommendJSON) {
        if (null == recommendJSON) {
            handler.sendEmptyMessage(4);
        } else {
            // Stores the raw JSON and its save time before filtering, so the cache keeps any
            // "bxjx" entry and initViews filters it again on reuse.
            MelonSettings.getInstance().setRecommendCache(new Gson().toJson(recommendJSON));
            MelonSettings.getInstance().setRecommendCacheDate(System.currentTimeMillis());
            this.recommendData = recommendJSON;
            // Same single-entry "bxjx" removal as in initViews, applied to fresh server data.
            if (MelonUtil.isVersionSwitchOn()) {
                for (RecommendItem recommend : recommendData.datalist) {
                    if ("bxjx".equals(recommend.typename)) {
                        recommendData.datalist.remove(recommend);
                        break;
                    }
                }
            }
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * While initialLoad is still true, before any result has been handled, the refresh ends at once.
     * Afterwards it reloads the list and forces a fresh banner.
     */
    @Override
    public void onRefresh() {
        if (initialLoad) {
            swipeLayout.setRefreshing(false);
        } else {
            // Forces the banner to reload from the server once the refreshed list arrives via code
            // 3.
            refreshBanner = true;
            MelonManager.loadRecommendations(this);
        }
    }
}
