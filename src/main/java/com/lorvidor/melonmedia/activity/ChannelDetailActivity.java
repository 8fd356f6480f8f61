/*
 * Shows one video channel as a three-column grid with a filter header, and lets the user switch
 * channels, change filters, refresh and page through results. Channel switches come in as EventBus
 * events. Filter changes come back from the screening views through onScreeningChanged. Each one
 * resets the page, stores the new filter state and calls loadFilteredVideos. The listener
 * callbacks then post numbered messages to a main-thread Handler, which builds or updates the
 * adapter and the empty view. Two flags, typeCollapsed and screeningCollapsed, track the two
 * sliding panels; they only flip after a 300 ms delay, so toggles depend on that timing.
 */
package com.lorvidor.melonmedia.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorvidor.loading.ProgressHUD;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.ChannedlDetailAdapter;
import com.lorvidor.melonmedia.bean.Channel;
import com.lorvidor.melonmedia.bean.ChannelJSON;
import com.lorvidor.melonmedia.bean.FilterData;
import com.lorvidor.melonmedia.bean.FilterJson;
import com.lorvidor.melonmedia.bean.MovieDetail;
import com.lorvidor.melonmedia.bean.ScreeningData;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.dialog.ChannelTypeView;
import com.lorvidor.melonmedia.events.ChannelDialogEvent;
import com.lorvidor.melonmedia.listener.OnFilterLoadListener;
import com.lorvidor.melonmedia.listener.OnFilterScreeningListener;
import com.lorvidor.melonmedia.util.MelonManager;
import com.lorvidor.melonmedia.util.MelonUtil;
import com.lorvidor.melonmedia.widgets.ScreeningView;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.DesentyUtil;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.NetStateUtil;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.widgets.activity.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Acts as the listener for the swipe layout, the grid adapter's item clicks, both MelonManager
 * callbacks and the two screening views, so all loading results route back through this activity.
 */
public class ChannelDetailActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, ChannedlDetailAdapter.ChannelDetailClickListener, OnFilterLoadListener, OnFilterScreeningListener, ScreeningView.OnScreeningListener {

    private ImageButton backButton;
    private ImageButton optionButton;
    TextView screeningText;
    ScreeningView screeningPanel;
    ScreeningView typeScreeningView;

    /**
     * Holds the most recent video page from onFilterLoaded; the handler reads its datalist, so it
     * is replaced before each message is sent.
     */
    FilterJson filterJson = new FilterJson();
    RecyclerView recyclerView;
    RelativeLayout searchBar;


    LinearLayout emptyView;
    ChannedlDetailAdapter adapter;
    ProgressHUD progressHud;
    private View shadowView;
    ChannelTypeView channelTypeView;

    private TextView titleView;
    private Animation slideInAnim, slideOutAnim;
    SwipeToLoadLayout swipeLayout;
    /**
     * One-based page number sent as a string; reset to 1 on every new query and incremented only
     * by onLoadMore.
     */
    private int pageIndex = 1;


    String channelType = "";//频道类型
    private String channelName = "";//需要加载的频道名字
    /**
     * Stays true until the handler processes its first message; until then pull-to-refresh and
     * load-more gestures are cancelled at once.
     */
    boolean initialLoad = true;//首次加载
    /**
     * Each flag means the panel is hidden. It is flipped inside a delayed runnable, so for about
     * 300 ms after a toggle it still holds the old state.
     */
    boolean screeningCollapsed = true;
    boolean typeCollapsed = true;
    View headerView = null;
    /**
     * Tells the handler whether the next result page replaces the list (new channel, filter or
     * refresh) or is appended (load more).
     */
    boolean replaceData = false;//是否替换数据
    private FilterData filterData = new FilterData();
    /**
     * Current filter selection passed to the video query; both screening views are kept showing
     * this same object.
     */
    private ScreeningData screeningData = new ScreeningData();

    /**
     * Delivered on the main thread. Choosing the channel already shown only closes the panels. A
     * different channel resets the filters and the page, rebinds the filter options for the new
     * type and loads with replace set.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(ChannelDialogEvent event) {
        // Bails out before any state changes, so the current channel and filters stay as they were
        // when offline.
        if (!NetStateUtil.isNetworkAvailable()) {
            Toast.makeText(this, "当前无网络，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (channelType.equals(event.channel.type) && channelName.equals(event.channel.name)) {
            this.collapseAll();
        } else {
            // Reuses one HUD instance across loads; it is dismissed in onFilterLoaded.
            if (progressHud == null) {
                progressHud = ProgressHUD.showHud(this, "正在加载...", true, true, null);
            } else {
                progressHud.show();
            }
            channelType = event.channel.type;
            channelName = event.channel.name;
            // A fresh ScreeningData clears any filters picked for the previous channel, and both
            // views get the same object so they stay in sync.
            screeningData = new ScreeningData();
            this.screeningPanel.setScreenData(screeningData);
            this.typeScreeningView.setScreenData(screeningData);
            pageIndex = 1;
            this.collapseAll();
            this.bindFilterData();
            loadChannelVideos(true);
        }
    }

    /**
     * Registers with EventBus before the views are built so channel-picker events can arrive;
     * onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_movie_detail);
        EventBus.getDefault().register(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            // The channel type comes from the launching intent's "type" extra; the display name is
            // then looked up from the cached channel list.
            channelType = intent.getExtras().getString("type");
            channelName = this.resolveChannelName();
        }
        this.initViews();
    }

    /**
     * Parses the cached channel JSON and returns the name of the entry whose type matches
     * channelType. If nothing matches, the placeholder name set below is returned.
     */
    private String resolveChannelName() {
        String channelCache = MelonSettings.getInstance().getChannelCache();
        Gson gson = new Gson();
        ChannelJSON channelJSON = gson.fromJson(channelCache, ChannelJSON.class);

        if (MelonUtil.isVersionSwitchOn()) {
            // When the version switch is on, the "bxjx" entry is removed first so it cannot be
            // matched. The break right after remove() leaves the for-each loop before its iterator
            // sees the change, which avoids a ConcurrentModificationException.
            for (Channel channel : channelJSON.datalist) {
                if ("bxjx".equals(channel.type)) {
                    channelJSON.datalist.remove(channel);
                    break;
                }
            }
        }

        String channelName = "未知";
        for (Channel channel : channelJSON.datalist) {
            if (channel.type.equals(channelType)) {
                channelName = channel.name;
                break;
            }
        }
        return channelName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.upbanner3_goBack);
        backButton.setOnClickListener(this);
        optionButton = (ImageButton) findViewById(R.id.upbanner3_option);
        optionButton.setVisibility(View.GONE);


        screeningText = (TextView) findViewById(R.id.tv_screening);
        screeningText.setVisibility(View.GONE);
        shadowView = findViewById(R.id.melon_shadow);
        searchBar = (RelativeLayout) findViewById(R.id.channel_search_bar);
        searchBar.setOnClickListener(this);

        // The dim overlay closes both panels when tapped. It is made clickable only while a panel
        // is shown (showOverlay/hideOverlay), so otherwise taps pass through.
        shadowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                collapseAll();
            }
        });
        shadowView.setClickable(false);

        titleView = (TextView) findViewById(R.id.upbanner3_title);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // Both completion delays are 1000 ms, so the refresh and load-more indicators linger a
        // second after the handler stops them.
        swipeLayout.setRefreshCompleteDelayDuration(1000);
        swipeLayout.setLoadMoreCompleteDelayDuration(1000);

        Drawable drawable = RescourseUtil.getDrawable(R.drawable.ic_sanjiao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(DesentyUtil.dip2px(AppContext.getContext(), 10.0F));

        channelTypeView = (ChannelTypeView) findViewById(R.id.melon_channelTypeView);
        titleView.setOnClickListener(this);
        // The filter panel lives inside an inflated header view that the adapter adds as the
        // grid's first item; typeScreeningView is a separate copy anchored in the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_screening, screeningPanel, false);
        screeningPanel = (ScreeningView) headerView.findViewById(R.id.sv_view);
        typeScreeningView = (ScreeningView) this.findViewById(R.id.search_bar_type);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        emptyView = (LinearLayout) this.findViewById(R.id.channel_empty);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests pause only while a fling is settling and resume when idle or
                // dragging, so images are not fetched for rows that fly past.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.i("Main", "视图已经停止滑动");
                        Glide.with(getApplicationContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.i("Main", "手指没有离开屏幕，视图正在滑动");
                        Glide.with(getApplicationContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.i("Main", "用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动");
                        Glide.with(getApplicationContext()).pauseRequests();
                        break;
                }
                Log.i("dev", "当前滑动状态" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For "ygp" and "bxjx" channels the floating filter bar and search bar stay hidden
                // whatever the scroll position.
                if (channelType.equals("ygp") || channelType.equals("bxjx")) {
                    typeScreeningView.setVisibility(View.INVISIBLE);
                    searchBar.setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    // While position 0 (the header) is laid out, the search bar is hidden. Once
                    // the header scrolls off, findViewByPosition returns null and the exception
                    // from getTop() lands in the catch, which shows the search bar.
                    int offset = recyclerView.getLayoutManager().findViewByPosition(0).getTop();
                    typeScreeningView.setVisibility(View.INVISIBLE);
                    searchBar.setVisibility(View.INVISIBLE);
                    Log.i("dev", "滑动距离" + offset);
                } catch (Exception e) {
                    typeScreeningView.setVisibility(View.INVISIBLE);
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Load the animations
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);

        screeningPanel.setOnScreeningListener(this);
        typeScreeningView.setOnScreeningListener(this);
        // Filter options come from the network when the cache has expired or is empty. Otherwise
        // they are parsed from the cached JSON and bound right away. onFilterScreened later
        // refreshes the cache and its timestamp.
        if (MelonSettings.getInstance().isSxCacheExpired()) {
            MelonManager.loadFilterScreening(this);
        } else {
            String filterCache = MelonSettings.getInstance().getSxCache();
            if (TextUtils.isEmpty(filterCache)) {
                MelonManager.loadFilterScreening(this);
            } else {
                Gson gson = new Gson();
                filterData = gson.fromJson(filterCache, FilterData.class);
                this.bindFilterData();
            }
        }


        // Three columns; the adapter's header view occupies the first position of this grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        screeningText.setOnClickListener(this);
        // The first load uses append mode; with no adapter yet, the handler creates one either
        // way.
        this.loadChannelVideos(false);
    }


    /**
     * Sets the title and the filter header height, then requests the page in pageIndex with the
     * current filters. Results arrive later through onFilterLoaded.
     */
    private void loadChannelVideos(boolean replace) {
        this.replaceData = replace;
        titleView.setText(this.channelName);
        int screeningHeight = 0;
        // These two channel types get a 1-pixel header height, which keeps the filter panel
        // effectively invisible; other types use the screening_height dimension.
        if (channelType.equals("ygp") || channelType.equals("bxjx")) {//这两种频道不显示筛选
            screeningText.setVisibility(View.INVISIBLE);
            screeningHeight = 1;
        } else {
            screeningText.setVisibility(View.INVISIBLE);
            screeningHeight = RescourseUtil.getDimensionPixelSize(R.dimen.screening_height);
        }
        ViewGroup.LayoutParams params = screeningPanel.getLayoutParams();
        params.height = screeningHeight;
        screeningPanel.setLayoutParams(params);
        // channelType is passed twice, in the second and last-but-one argument positions;
        // pageIndex is turned into a string, e.g. page 2 becomes "2".
        MelonManager.loadFilteredVideos(this, channelType, screeningData.region, screeningData.action_type, screeningData.time, screeningData.type, channelType, "" + pageIndex);
    }


    @Override
    public void onClick(View view) {
        // Debounces the clicked view for 700 ms before dispatching by id.
        FastDoubleCheck.debounceClick(view, 700);
        switch (view.getId()) {
            case R.id.upbanner3_goBack://返回
                finish();
                break;

            case R.id.channel_search_bar://打开操作
                typeScreeningView.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.upbanner3_title://选择频道
                // If the filter panel is open, it slides out first, and the channel panel toggles
                // only after 300 ms. This way the two panels never show together.
                if (!screeningCollapsed) {
                    screeningPanel.startAnimation(slideOutAnim);
                    screeningPanel.postDelayed(new Runnable() {
                        public void run() {
                            screeningPanel.setVisibility(View.INVISIBLE);
                            screeningText.setText("筛选");
                            screeningCollapsed = true;
                            ChannelDetailActivity.this.toggleTypeView();
                        }
                    }, 300);
                    break;
                }
                this.toggleTypeView();
                break;
            case R.id.tv_screening://筛选
                // Mirror of the title case: an open channel panel is closed first, and the filter
                // panel opens in the delayed runnable.
                if (!typeCollapsed) {
                    channelTypeView.startAnimation(slideOutAnim);
                    channelTypeView.postDelayed(new Runnable() {
                        public void run() {
                            typeCollapsed = true;
                            channelTypeView.setVisibility(View.INVISIBLE);
                            ChannelDetailActivity.this.toggleScreeningView();
                        }
                    }, 300);
                    break;

                }
                this.toggleScreeningView();
                break;
        }
    }

    /**
     * Hides the overlay at once, then slides out whichever panels are open. Each flag is set back
     * to collapsed 300 ms later, after the slide-out animation starts.
     */
    final void collapseAll() {
        hideOverlay();
        if (!typeCollapsed) {
            channelTypeView.startAnimation(slideOutAnim);
            channelTypeView.postDelayed(new Runnable() {
                public void run() {
                    typeCollapsed = true;
                    channelTypeView.setVisibility(View.INVISIBLE);
                }
            }, 300);
        }

        if (!screeningCollapsed) {
            screeningPanel.startAnimation(slideOutAnim);
            screeningPanel.postDelayed(new Runnable() {
                public void run() {
                    screeningPanel.setVisibility(View.INVISIBLE);
                    screeningText.setText("筛选");
                    screeningCollapsed = true;
                }
            }, 300);
        }
    }

    /**
     * Picks the animation and overlay state from the current flag, then flips visibility and the
     * flag after 300 ms. A second call inside that window still sees the old flag and animates in
     * the same direction.
     */
    final void toggleTypeView() {
        channelTypeView.startAnimation(typeCollapsed ? slideInAnim : slideOutAnim);
        if (typeCollapsed) {
            showOverlay();
        } else {
            hideOverlay();
        }

        channelTypeView.postDelayed(new Runnable() {
            public void run() {

                // Opening the channel picker also hides the floating filter bar and search bar so
                // they do not overlap it.
                if (typeCollapsed) {
                    typeScreeningView.setVisibility(View.INVISIBLE);
                    searchBar.setVisibility(View.INVISIBLE);
                }
                channelTypeView.setVisibility(typeCollapsed ? View.VISIBLE : View.INVISIBLE);
                typeCollapsed = !typeCollapsed;

            }
        }, 300);
    }

    /**
     * Same delayed toggle pattern as toggleTypeView. The button label changes between the collapse
     * and filter texts to match the new state.
     */
    final void toggleScreeningView() {

        screeningPanel.startAnimation(screeningCollapsed ? slideInAnim : slideOutAnim);
        if (screeningCollapsed) {
            showOverlay();
        } else {
            hideOverlay();
        }
        screeningPanel.postDelayed(new Runnable() {
            public void run() {
                screeningPanel.setVisibility(screeningCollapsed ? View.VISIBLE : View.INVISIBLE);
                screeningText.setText(screeningCollapsed ? "收起" : "筛选");
                screeningCollapsed = !screeningCollapsed;
            }
        }, 300);
    }

    /**
     * Fades the shadow in over 300 ms, makes it catch taps, and switches the title's right-hand
     * arrow icon; hideOverlay restores the other icon.
     */
    private void showOverlay() {

        ObjectAnimator.ofFloat(shadowView, "alpha", 0.0F, 1.0F).setDuration(300).start();
        shadowView.setClickable(true);

        Drawable drawable = RescourseUtil.getDrawable(R.drawable.ic_sanjiao2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(DesentyUtil.dip2px(AppContext.getContext(), 10.0F));
    }

    private void hideOverlay() {
        ObjectAnimator.ofFloat(shadowView, "alpha", 1.0F, 0.0F).setDuration(300).start();
        shadowView.setClickable(false);

        Drawable drawable = RescourseUtil.getDrawable(R.drawable.ic_sanjiao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(DesentyUtil.dip2px(AppContext.getContext(), 10.0F));

    }

    /**
     * Called by either screening view. It starts page 1 with replace set, shows the HUD, and
     * pushes the new selection back into both views so they agree.
     */
    @Override
    public void onScreeningChanged(ScreeningData screeningData) {
        this.replaceData = true;
        pageIndex = 1;
        this.screeningData = screeningData;
        MelonManager.loadFilteredVideos(this, channelType, screeningData.region, screeningData.action_type, screeningData.time, screeningData.type, channelType, "" + pageIndex);
        if (progressHud == null) {
            progressHud = ProgressHUD.showHud(this, "正在加载...", true, true, null);
        } else {
            progressHud.show();
        }
        this.screeningPanel.setScreenData(screeningData);
        this.typeScreeningView.setScreenData(screeningData);
    }


    /**
     * Stores a non-null result and posts message 1; a null result posts message 2 (network error).
     * Posting through the handler moves the adapter work onto the main thread.
     */
    @Override
    public void onFilterLoaded(FilterJson filterJson) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (filterJson != null) {
            this.filterJson = filterJson;
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Caches a non-null filter list as JSON along with the current time (the expiry check reads
     * this time), then posts message 4 to rebind. A null result is ignored.
     */
    @Override
    public void onFilterScreened(FilterData filterData) {
        if (filterData != null) {
            this.filterData = filterData;
            Gson gson = new Gson();
            MelonSettings.getInstance().setSxCache(gson.toJson(filterData));
            MelonSettings.getInstance().setSxCacheDate(System.currentTimeMillis());
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Binds the filter options and the current channel type to both screening views, so it must
     * run again whenever channelType changes.
     */
    final void bindFilterData() {
        this.screeningPanel.setFilterData(filterData);
        this.typeScreeningView.setFilterData(filterData);
        this.screeningPanel.setType(channelType);
        this.typeScreeningView.setType(channelType);
    }

    @Override
    public void onItemClick(View view, MovieDetail movie) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("id", movie.id);
        bundle.putString("videotype", movie.doc_lable);
        // The "full" flag is true only for the "bxjx" channel; the version switch picks which
        // detail activity opens.
        bundle.putBoolean("full", channelType.equals("bxjx"));
        bundle.putString("gifurl", movie.gifpath);
        bundle.putString("title", movie.title);
        bundle.putString("logo", movie.logo);
        intent.setClass(this, MelonUtil.isVersionSwitchOn() ? VideoDetailActivity.class : VideoDetailPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Created with the no-argument constructor when the activity is built, so handleMessage runs
     * on the main thread. Every message ends initialLoad and stops both swipe indicators before
     * the switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initialLoad = false;
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            switch (msg.what) {
                case 1:
                    // An empty next page only shows a toast and leaves the adapter alone, so items
                    // already listed stay visible. An empty answer that replaces the list empties it.
                    if (filterJson.datalist.isEmpty()) {
                        Toast.makeText(ChannelDetailActivity.this, "没有该类型的视频,臣妾已尽力...", Toast.LENGTH_SHORT).show();
                        if (!replaceData) break;
                    }
                    // The first non-empty page creates the adapter and attaches the header. Later
                    // pages either replace or append depending on replaceData.
                    if (adapter == null) {
                        adapter = new ChannedlDetailAdapter(ChannelDetailActivity.this, filterJson.datalist);
                        adapter.setClickListener(ChannelDetailActivity.this);
                        recyclerView.setAdapter(adapter);
                        adapter.addHeaderView(headerView);
                    } else {
                        if (replaceData) {
                            adapter.replaceAll(filterJson.datalist);
                        } else {
                            adapter.appendItems(filterJson.datalist);
                        }
                    }
                    // The empty view shows only when the latest page has no items, even if earlier
                    // pages are still listed.
                    emptyView.setVisibility(!filterJson.datalist.isEmpty() ? View.GONE : View.VISIBLE);
                    break;

                case 2:
                    Toast.makeText(ChannelDetailActivity.this, "网络错误，请检查您的网络", Toast.LENGTH_SHORT).show();
                    emptyView.setVisibility(!filterJson.datalist.isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                // Always replaces the list and never sets the click listener, unlike case 1.
                case 3:
                    if (adapter == null) {
                        adapter = new ChannedlDetailAdapter(ChannelDetailActivity.this, filterJson.datalist);
                        adapter.addHeaderView(headerView);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.replaceAll(filterJson.datalist);
                    }
                    emptyView.setVisibility(!filterJson.datalist.isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                case 4:
                    bindFilterData();
                    break;

            }
        }
    };

    /**
     * Reloads from page 1, replacing the list, but only after the first load has finished.
     */
    @Override
    public void onRefresh() {
        if (initialLoad) {
            swipeLayout.setRefreshing(false);
        } else {
            pageIndex = 1;
            this.loadChannelVideos(true);
        }
    }

    /**
     * Asks for the next page in append mode, e.g. after pages 1 and 2 it requests "3".
     */
    @Override
    public void onLoadMore() {
        if (initialLoad) {
            swipeLayout.setLoadingMore(false);
        } else {
            pageIndex++;
            this.loadChannelVideos(false);
        }
    }
}
