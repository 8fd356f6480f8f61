/*
 * Shows a video's details and plays it inline. The flow is a chain of callbacks. onCreate checks
 * the storage write permission, then initPlayer reads the intent extras and either plays a preview
 * URL full screen or asks MelonManager to load the video's details. onVideoLoaded posts message 1,
 * which fills the detail texts and tabs and asks MelonManager to parse the current episode's first
 * source. onVideoParsed then posts message 3, which picks a clarity and starts playback. Episode
 * switches re-enter the parse step and recommendation events re-enter the load step. The shared
 * fields setIndex, clarityIndex, fromStart and isLeaving steer these steps, and onPause saves a
 * history record.
 */
package com.lorvidor.melonmedia.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.bean.History;
import com.lorvidor.bean.Play;
import com.lorvidor.bean.Video;
import com.lorvidor.bean.VideoSegs;
import com.lorvidor.bean.VideoSegsJSON;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.DetailItemAdapter;
import com.lorvidor.melonmedia.bean.Banner;
import com.lorvidor.melonmedia.bean.Recommend;
import com.lorvidor.melonmedia.bean.VideoJSON;
import com.lorvidor.melonmedia.database.CollectionManager;
import com.lorvidor.melonmedia.database.bean.Collection;
import com.lorvidor.melonmedia.dialog.ClarityPickerDialog;
import com.lorvidor.melonmedia.events.ClarityEvent;
import com.lorvidor.melonmedia.events.VideoDetailEvent;
import com.lorvidor.melonmedia.events.VideoRecommedEvent;
import com.lorvidor.melonmedia.fragment.DetailItemFragment;
import com.lorvidor.melonmedia.listener.OnVideoLoadListener;
import com.lorvidor.melonmedia.listener.OnVideoParsedListener;
import com.lorvidor.melonmedia.manager.HistoryManager;
import com.lorvidor.melonmedia.util.MelonManager;
import com.quavinor.player.ShawnPlayer;
import com.quavinor.player.adapter.ClarityAdapter;
import com.quavinor.player.adapter.ManySetsAdapter;
import com.quavinor.sdks.UmengUtil;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.DesentyUtil;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.FileUtils;
import com.quavinor.utils.ImageUtil;
import com.quavinor.utils.RescourseUtil;
import com.quavinor.utils.TimeFriendlyUtil;
import com.quavinor.widgets.AutoHeightViewPager;
import com.quavinor.widgets.PagerSlidingTabStrip;
import com.quavinor.widgets.ShawnRatingBar;
import com.quavinor.widgets.activity.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity passes itself as the listener for clicks, load and parse results, clarity picks and
 * episode picks, so MelonManager and the player call back into it.
 */
public class VideoDetailPlayActivity extends BaseActivity implements View.OnClickListener,
        OnVideoLoadListener, OnVideoParsedListener, ClarityAdapter.OnClarityChangeListener, ManySetsAdapter.OnManySetsChangeListener {
    ShawnRatingBar ratingBar;
    private PagerSlidingTabStrip tabStrip;
    private AutoHeightViewPager viewPager;
    private ImageButton downloadButton;
    private ClarityPickerDialog clarityDialog;
    private Bundle extras;
    TextView typeText;
    TextView yearText;
    TextView fromText;
    TextView titleText;
    TextView directorText;
    TextView actorsText;
    TextView regionText;
    VideoJSON videoJson;
    private String[] tabTitles;
    ShawnPlayer player;
    ImageView loadingView;
    private ImageButton collectButton;
    private ImageButton shareButton;
    private FrameLayout optionFrame;
    FrameLayout loadingFrame;
    private View optionShadow;
    private DetailItemAdapter pagerAdapter;
    private List<DetailItemFragment> fragments;
    VideoSegsJSON videoSegsJson;
    /**
     * These fields start as empty strings. They are filled from the intent extras, a
     * recommendation or a banner, and are used for history and sharing when no details have
     * loaded.
     */
    String videoId = "";
    String videoType = "";
    String logoUrl = "";
    String videoTitle = "";
    String gifUrl = "";
    private boolean hasStoragePermission = false;
    int currentTab = 0; //记录当前选中的tab
    int clarityIndex = 0; //当前所选择的清晰度的索引
    /**
     * Starts as an empty Video, so the isEmpty checks in onPause and shareVideo have an object to
     * test before any details load. setupDetailViews replaces it with the loaded video.
     */
    private Video currentVideo = new Video(); //记录当前正在播放的视频
    /**
     * The handler is built during construction on the main thread, so the work posted by
     * onVideoLoaded and onVideoParsed touches views on that thread whichever thread makes the
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is leaving, queued results are dropped, so a finishing page
            // neither updates views nor starts playback.
            if (isLeaving) return;
            // Every message ends a loading phase, so the loading animation and its frame are
            // hidden before the message is dispatched.
            loadingView.setVisibility(View.INVISIBLE);
            loadingFrame.setVisibility(View.INVISIBLE);
            switch (msg.what) {
                // Message 1 means the details arrived and videoJson holds them.
                case 1:
                    if (videoJson != null) {
                        //UI相关
                        titleText.setText(videoJson.datalist.title);
                        ratingBar.setStarRating(videoJson.datalist.rating);
                        String unknown = RescourseUtil.getString(R.string.video_detail_null);
                        String _directors = videoJson.datalist.directors;
                        if ("zy".equals(videoJson.datalist.videotype) || "jlp".equals(videoJson.datalist.videotype)) {//如果是综艺，不显示导演等信息
                            directorText.setVisibility(View.GONE);
                            actorsText.setVisibility(View.GONE);
                        } else {
                            directorText.setVisibility(View.VISIBLE);
                            actorsText.setVisibility(View.VISIBLE);
                            // Each detail line is a label resource followed by the value, or by
                            // the unknown placeholder when the value is empty.
                            String director = RescourseUtil.getString(R.string.video_director_text)
                                    + (TextUtils.isEmpty(_directors) ? unknown : _directors);
                            directorText.setText(director);
                            String _actors = videoJson.datalist.starrings;
                            String actors = RescourseUtil.getString(R.string.video_starring_text)
                                    + (TextUtils.isEmpty(_actors) ? unknown : _actors);
                            actorsText.setText(actors);
                        }
                        String _region = videoJson.datalist.countries;
                        String region = RescourseUtil.getString(R.string.video_region_text)
                                + (TextUtils.isEmpty(_region) ? unknown : _region);
                        regionText.setText(region);
                        String _indate = videoJson.datalist.indate;
                        String year = RescourseUtil.getString(R.string.video_year_text)
                                + (TextUtils.isEmpty(_indate) ? unknown : _indate);
                        yearText.setText(year);
                        String _genres = videoJson.datalist.genres;
                        String type = RescourseUtil.getString(R.string.video_type_text)
                                + (TextUtils.isEmpty(_genres) ? unknown : _genres);
                        typeText.setText(type);
                        // Reads the site of the first data entry of the current episode. This
                        // needs play to have an entry at setIndex, and that entry to have at least
                        // one data item.
                        String _from = videoJson.datalist.play.get(setIndex).data.get(0).site;
                        if (TextUtils.isEmpty(_from)) {
                            _from = "未知";
                        }
                        String from = RescourseUtil.getString(R.string.video_detail_from)
                                + _from;
                        fromText.setText(from);
                        setupDetailViews();
                        //播放相关
                        player.seekTo(0, true);
                        player.setCurrentManySets(setIndex); //设置当前的集数索引
                        MelonManager.parseVideoPath(
                                videoJson.datalist.play.get(setIndex).data.get(0).operation_url,
                                VideoDetailPlayActivity.this); //解析并回调播放链接
                        player.setTitle(videoJson.datalist.title); //设置播放器的标题
                        // The size check guards only the episode bar. The lines above already
                        // index play at setIndex.
                        if (videoJson.datalist.play.size() > 0) {
                            player.initManySets(setIndex, videoJson.datalist.play, VideoDetailPlayActivity.this); //初始化多集播放栏
                        }
                        // Called here only for its toast. The position is read again when message
                        // 3 starts playback.
                        getResumePosition(); //提示上次观看位置
                    }
                    break;
                // Message 2 means the load returned null. isLeaving is set before finish so that
                // later messages and callbacks are ignored.
                case 2:
                    Toast.makeText(VideoDetailPlayActivity.this, "资源解析错误，请重试...", Toast.LENGTH_LONG).show();
                    isLeaving = true;
                    finish();
                    break;
                // Message 3 means parsed segments arrived in videoSegsJson.
                case 3:
                    try {
                        // Keeps the player's current clarity across parses and clamps it to the
                        // last level. For example, index 2 with two levels becomes 1. With no
                        // levels it becomes -1, the get call throws, and the empty catch lets the
                        // isEmpty branch below report the error.
                        clarityIndex = player.getCurrentClarity();
                        if (videoSegsJson.datalist.size() <= clarityIndex) clarityIndex = videoSegsJson.datalist.size() - 1;
                        player.setClarityText(videoSegsJson.datalist.get(clarityIndex).type, clarityIndex);
                    } catch (Exception e){ }
                    player.initClarity(videoSegsJson.datalist, VideoDetailPlayActivity.this, clarityIndex);
                    if (!videoSegsJson.datalist.isEmpty()) {
                        // An m3u8 URL is played directly. Otherwise the segment URLs are written
                        // into an ffconcat list file, and the player opens that file.
                        if (videoSegsJson.datalist.get(clarityIndex).data.get(0).url.contains("m3u8")) { //是一个m3u8链接
                            player.play(videoSegsJson.datalist.get(clarityIndex).data.get(0).url, (int) getResumePosition());
                        } else {
                            String urls = FileUtils.buildConcatList(videoSegsJson.datalist.get(clarityIndex).data);
                            // An empty concat list means no usable segment URLs, so a toast is
                            // shown and nothing plays.
                            if (TextUtils.isEmpty(urls)) {
                                Toast.makeText(VideoDetailPlayActivity.this, "播放源出错", Toast.LENGTH_SHORT).show();
                            } else {
                                FileUtils.writeFfconcatFile(VideoDetailPlayActivity.this, urls);
                                // The start position is 0 after an episode switch, and the saved
                                // position otherwise.
                                player.play(FileUtils.getFfconcatPath(), (int) getResumePosition());
                            }
                        }
                    } else {
                        Toast.makeText(VideoDetailPlayActivity.this, "资源解析错误，请重试...", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * This is an index into videoJson.datalist.play, not an episode number. findSetIndex maps
     * episode numbers to this index.
     */
    int setIndex = 0;
    // Set by an episode switch, whose episode plays from its start without the resume toast.
    boolean fromStart = false;
    /**
     * Set while the activity is finishing and checked at the entry of the callbacks. onResume
     * clears it and onPause resets it from isFinishing.
     */
    boolean isLeaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_play);
        // Registering here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this); //注册EventBus
        // The player and views are built only after write access is granted. Request code 0x00 is
        // matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            hasStoragePermission = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x00);
        } else { //已有存储写入权限
            hasStoragePermission = true;
            initPlayer();
        }
        setStatusBarColor(R.color.dark_black);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x00:
                // A denial or an empty result array finishes the activity without building the
                // player. This is why onDestroy checks player for null.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //用户已经同意
                    hasStoragePermission = true;
                    initPlayer();
                } else {
                    isLeaving = true;
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.onDestroy();
        }
    }

    private int findSetIndex(int manysets) {
        // Returns the index of the first play entry whose manysets equals the argument, or 0 when
        // none match. For example, 5 against entries numbered 1, 2, 3 gives 0.
        int _index = 0;
        for (int i = 0; i < videoJson.datalist.play.size(); i++) {
            Play _p = videoJson.datalist.play.get(i);
            if (_p.manysets == manysets) {
                _index = i;
                break;
            }
        }
        return _index;
    }

    /**
     * EventBus事件回调函数
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(VideoDetailEvent event) {
        // Runs the same switch steps as the episode bar callback, but finds the index from the
        // event's episode number.
        if (isLeaving) return;
        player.pause();
        setIndex = findSetIndex(event.play.manysets);
        fromStart = true;
        Toast.makeText(VideoDetailPlayActivity.this, "正在为您切换...",
                Toast.LENGTH_SHORT).show();
        // With no sources, only the toast is shown. The player stays paused, and setIndex and
        // fromStart have already changed.
        if (!event.play.data.isEmpty()) {
            MelonManager.parseVideoPath(event.play.data.get(0).operation_url,
                    this); //解析并回调播放链接
            setupDetailViews(); //初始化详情页UI
            player.seekTo(0, true); //跳转到视频开始处
            player.setCurrentManySets(setIndex); //设置当前播放源的集数索引
            player.closeRightTab(); //关闭播放器右侧选项卡栏
        } else { //没有可用的播放源
            Toast.makeText(VideoDetailPlayActivity.this, "资源加载失败，请稍后重试...",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EventBus事件回调函数
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(VideoRecommedEvent event) {
        if (isLeaving) return;
        // Replaces the current video with a recommended one, from its first episode and without
        // the position extra of the video opened. The whole page reloads through onVideoLoaded,
        // and currentTab is kept.
        videoId = event.tip.id;
        videoType = event.tip.doc_lable;
        setIndex = 0;
        fromStart = false;
        // Dropping the position extra makes getResumePosition fall back to the saved history of
        // the new video id.
        extras.remove("position");
        player.pause();
        // Calls MelonManager directly, so the empty-id check in loadVideo is not applied here. The
        // result arrives in onVideoLoaded, which rebuilds the whole page.
        MelonManager.loadVideo(videoId, videoType, VideoDetailPlayActivity.this);
        loadingView.setVisibility(View.VISIBLE);
        loadingFrame.setVisibility(View.VISIBLE);
    }

    private void initPlayer() {
        // The player is built before the views and before the extras are read. loadVideo and
        // message 1 both use it, and loadVideo also uses the loading views.
        player = new ShawnPlayer(this);
        player.setDefaultRetryTime(6000L);
        player.setFullScreenOnly(false);
        player.setScaleType("fitParent");
        player.setShowNavIcon(true);
        player.setShareListener(this); //接受点击分享按钮事件
        // Empty clarity and episode lists give the player's side controls something to show before
        // any data arrives.
        player.initClarity(new ArrayList<VideoSegs>(), this, clarityIndex);
        player.initManySets(0, new ArrayList<Play>(), this); //初始化右侧多集源的选择栏
        loadingView = (ImageView) findViewById(R.id.video_detail_loading);
        // The loading view's background is expected to be an AnimationDrawable. It is started once
        // here, and the handler later hides the view.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        loadingFrame = (FrameLayout) findViewById(R.id.video_detail_loading_frame);
        regionText = (TextView) findViewById(R.id.video_detail_region);
        yearText = (TextView) findViewById(R.id.video_detail_year);
        fromText = (TextView) findViewById(R.id.video_datail_from);
        actorsText = (TextView) findViewById(R.id.video_detail_actors);
        directorText = (TextView) findViewById(R.id.video_detail_director);
        titleText = (TextView) findViewById(R.id.video_detail_title);
        optionShadow = findViewById(R.id.detail_option_shadow);
        shareButton = (ImageButton) findViewById(R.id.detail_share);
        optionFrame = (FrameLayout) findViewById(R.id.detail_option_frame);
        shareButton.setOnClickListener(this);
        ratingBar = (ShawnRatingBar) findViewById(R.id.detail_rb_star);
        ratingBar.setIsIndicator(true); //ratingbar仅用于显示,不可编辑
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.detail_tabPager);
        downloadButton = (ImageButton) findViewById(R.id.detail_download);
        titleText = (TextView) findViewById(R.id.video_detail_title);
        directorText = (TextView) findViewById(R.id.video_detail_director);
        actorsText = (TextView) findViewById(R.id.video_detail_actors);
        regionText = (TextView) findViewById(R.id.video_detail_region);
        typeText = (TextView) findViewById(R.id.video_detail_type);
        collectButton = (ImageButton) findViewById(R.id.ib_collect);
        downloadButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        extras = getIntent().getExtras();
        // Without extras nothing is loaded or played.
        if (extras != null) {
            clarityIndex = extras.getInt("clarity", 0);
            player.initClarity(new ArrayList<VideoSegs>(), this, clarityIndex); //播放器从所选清晰度开始,消息3据此取清晰度
            boolean isFull = false;
            // getBoolean returns false when the key is absent.
            try {
                isFull = extras.getBoolean("full");
            } catch (Exception e) {
                isFull = false;
            }
            // The full-screen path plays gifUrl at once and never loads details. currentVideo
            // stays empty, so history and sharing fall back to the extras fields.
            if (isFull) {
                player.setHasDetail(false);
                player.playInFullScreen(true);
                logoUrl = extras.getString("logo");
                videoTitle = extras.getString("title");
                gifUrl = extras.getString("gifurl");
                videoId= extras.getString("id");
                videoType = extras.getString("videotype");
                player.setTitle(videoTitle);
                player.play(gifUrl, (int)getResumePosition()); //视频网址先设为gifUrl
            } else {
                extras.getString("video_type_cn");
                Recommend recommend = (Recommend)extras.getSerializable("recommend");
                Banner banner = (Banner) extras.getSerializable("banner");
                // The video to load is chosen in order: a recommendation, then a banner, then the
                // plain id and videotype extras.
                if (recommend != null) {
                    videoId = recommend.id;
                    videoType = recommend.doc_lable;
                    loadVideo(videoId, videoType);
                } else if (banner != null) {
                    videoId = banner.videoid;
                    videoType = banner.doc_lable;
                    loadVideo(videoId, videoType);
                } else {
                    videoId = extras.getString("id");
                    videoType = extras.getString("videotype");
                    logoUrl = extras.getString("logo");
                    extras.getString("title");
                    loadVideo(videoId, videoType);
                }
            }
        }
    }

    /**
     * 获取上次播放位置,如果有就提示用户将继续播放
     * @return 播放位置的毫秒数值, 切换剧集后为0
     */
    final long getResumePosition() {
        // After an episode switch this returns 0 with no toast. Otherwise it uses the position
        // extra, falls back to the history saved for videoId and gifUrl when that is not positive,
        // and shows a toast when the result is positive. For example, an extra of 0 and a history
        // of 95000 show a toast and return 95000. Callers cast the result to int.
        if (fromStart) return 0;
        long _position = extras.getLong("position");
        if ( _position <= 0) {
            _position = HistoryManager.getHistoryPosition(videoId, gifUrl);
        }
        if (_position > 0) {
            Toast.makeText(this, "您上次观看至" +
                    TimeFriendlyUtil.formatDuration(_position) +
                    ",为您继续播放。", Toast.LENGTH_SHORT).show();
        }
        return _position;
    }

    private void loadVideo(String videoId, String videoType) {
        // A missing id or type ends the page with a toast instead of starting a load.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(videoType)) {
            Toast.makeText(VideoDetailPlayActivity.this, "资源解析失败，请稍后重试...",
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        MelonManager.loadVideo(videoId, videoType, VideoDetailPlayActivity.this);
        // In full screen the loading animation is not shown, but the handler still hides it when
        // the result arrives.
        if (!player.isFullScreen()) { //非全屏时显示加载动画
            loadingView.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化或刷新详情页的标签页和收藏状态
     */
    final void setupDetailViews() {
        // Every type other than "dy" gets the series tab titles.
        boolean isTvSeries = !videoJson.datalist.videotype.equals("dy");
        tabTitles = RescourseUtil.getStringArray(isTvSeries ? R.array.video_tv_strings : R.array.video_zy_strings);
        ratingBar.setIsIndicator(true);
        tabStrip.setTextSize(DesentyUtil.dip2px(this, 14f));
        tabStrip.setUnderlineHeight(DesentyUtil.dip2px(this, 0f));
        tabStrip.setUnderLineWidth(DesentyUtil.dip2px(this, 84f));
        viewPager = (AutoHeightViewPager) findViewById(R.id.detail_viewPager);
        // The fragments and adapter are rebuilt on each call, and each fragment receives the
        // current setIndex. A switch therefore refreshes every tab.
        fragments = new ArrayList<>();
        for (String tabTitle : tabTitles) {
            fragments.add(DetailItemFragment.newInstance(tabTitle, videoJson, setIndex));
        }
        pagerAdapter = new DetailItemAdapter(getSupportFragmentManager(), fragments, Arrays.asList(tabTitles));
        tabStrip.setTextColorSelector(R.color.selector_tab_text_color);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position; //用来记下对应的tab,在切换视频时直接调用
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabStrip.setViewPager(viewPager);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // Restores the tab the user last selected, so reloading or switching keeps the same tab.
        viewPager.setCurrentItem(currentTab);
        // From here on, collecting, sharing and history use the loaded video.
        currentVideo = videoJson.datalist; //记录当前播放的视频
        // The collect icon is refreshed from the stored state each time the page is set up.
        boolean isCollected = CollectionManager.getInstance().isCollected(currentVideo.id);
        collectButton.setImageResource(isCollected ? R.drawable.ic_collected : R.drawable.ic_uncollected);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A plain pause leaves callbacks active. Only a pause caused by finishing blocks them.
        isLeaving = isFinishing();
        if (player != null) {
            player.onPause();
            // History is saved only after something has loaded. The duration must be positive, and
            // the player must be playing or be at position 10 or later.
            if (player.getDuration() > 0 && (player.isPlaying() || player.getCurrentPosition() >= 10)) { //必须首先成功加载一次后才会记录
                History history;
                // With no loaded details, as on the full-screen path, the record is built from the
                // fields copied from the extras.
                if (currentVideo == null ||
                        currentVideo.isEmpty()){ //如果currentVideo为空,那么重新构造一个
                    history = new History();
                    history.id = videoId;
                    history.date = TimeFriendlyUtil.getCurrentTimeString();
                    history.video_type = videoType;
                    history.logo = logoUrl;
                    history.name = videoTitle;
                    history.gifUrl = gifUrl;
                    history.current_clarity = clarityIndex;
                    try {
                        history.current_manysets = currentVideo.play.get(setIndex).manysets;
                        Log.i("milo", "當前集數" + history.current_manysets);
                    } catch (Exception ex) {

                    }
                    history.finish = player.hasFinished();
                    history.position = player.getCurrentPosition();
                } else { //不为空或不是空对象,记录此currentVideo
                    // With loaded details, the record is built from the video, the finished flag,
                    // the current position and the chosen clarity.
                    history = new History(currentVideo, player.hasFinished(),
                            player.getCurrentPosition(), 0, clarityIndex);
                }
                HistoryManager.saveHistory(history);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // Clearing the flag here lets callbacks through again after a return from the
            // background.
            isLeaving = false;
            player.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
        // Portrait shows the detail options and the dark status bar. Landscape hides them and
        // makes the status bar transparent.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            optionFrame.setVisibility(View.VISIBLE);
            optionShadow.setVisibility(View.VISIBLE);
            player.setShowNavIcon(true);
            setStatusBarColor(R.color.dark_black);
        } else {
            optionFrame.setVisibility(View.INVISIBLE);
            optionShadow.setVisibility(View.INVISIBLE);
            player.setShowNavIcon(true);
            setStatusBarColor(android.R.color.transparent);
        }
    }

    @Override
    public void onBackPressed() { //播放器已处理返回键时,只更新按钮状态
        if (player != null && player.onBackPressed()) {
            player.updateFullScreenButton(false);
        } else {
            isLeaving = true;
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(ClarityEvent event) {
    }

    @Override
    public void onClick(View v) {
        FastDoubleCheck.debounceClick(v); //必要方法必须调用
        switch (v.getId()) {
            case R.id.melon_share_video: //与播放器的分享控件协同工作
            case R.id.detail_share:
                shareVideo();
                break;
            // Finishing through the player's back arrow sets isLeaving first, so pending results
            // are ignored.
            case R.id.upbanner2_goBack: //播放器的返回箭头
                isLeaving = true;
                Log.i("milo", "返回了标志位为" + isLeaving);
                finish();
                break;
            case R.id.detail_download:
                Toast.makeText(VideoDetailPlayActivity.this, "该功能正在研发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ib_collect: //收藏或取消收藏
                // Toggles the stored state, then re-reads it to choose the toast and icon. Any
                // exception is printed and skips the feedback.
                try {
                    Collection collection = new Collection(currentVideo);
                    CollectionManager.getInstance().toggleCollection(collection); //反转收藏状态
                    boolean isCollected = CollectionManager.getInstance().isCollected(currentVideo.id);
                    Toast.makeText(VideoDetailPlayActivity.this, isCollected ?
                            "收藏成功!" : "取消收藏!", Toast.LENGTH_SHORT).show();
                    collectButton.setImageResource(isCollected ? R.drawable.ic_collected : R.drawable.ic_uncollected);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void shareVideo() {
        // The launcher icon, blended with white, is the share thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap bitmapNew = ImageUtil.blendWithWhite(bitmap);
        // A loaded video shares the current episode's remark, or default text when the remark is
        // empty. Otherwise the title extra is shared under the app name.
        if (!currentVideo.isEmpty()) {
            String shareRemark = currentVideo.play.get(setIndex).remark;
            String shareContent = TextUtils.isEmpty(shareRemark) ? "超级好看的视频，猛戳试试..." : shareRemark;
            UmengUtil.share(VideoDetailPlayActivity.this, currentVideo.id,
                    currentVideo.videotype, currentVideo.title, shareContent,
                    bitmapNew);
            Log.i("milo", currentVideo.id);
        } else {
            String title = extras.getString("title");
            String shareContent = TextUtils.isEmpty(title) ? "超级搞笑视频，猛戳试试..." : title;
            UmengUtil.share(VideoDetailPlayActivity.this, videoId,
                    videoType, AppContext.getAppName(), shareContent,
                    bitmapNew);
        }
    }

    /**
     * OnVideoLoadListener接口回调
     */
    @Override
    public void onVideoLoaded(VideoJSON videoJSON) {
        // A null result is reported through message 2, which closes the page.
        if (isLeaving) return;
        if (videoJSON != null) {
            videoJson = videoJSON;
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 清晰度切换接口回调
     */
    @Override
    public void onItemClick(View view, VideoSegs videoSegs, int index) {
        Log.i("milo", "点击切换了清晰度");
        // Switches clarity at the current position. The m3u8 check reads videoSegsJson at the new
        // index, while the concat list is built from the clicked videoSegs.
        if (isLeaving) return;
        player.setClarityText(videoSegs.type, index);
        clarityIndex = index;
        if (videoSegsJson.datalist.get(clarityIndex).data.get(0).url.contains("m3u8")) { //是一个M3U8视频源
            int position = player.getCurrentPosition();
            player.pause(); //暂停
            String url = videoSegsJson.datalist.get(clarityIndex).data.get(0).url;
            player.play(url, position);
        } else {
            String ffconcatUrl = FileUtils.buildConcatList(videoSegs.data); //生成ffconcat内容
            FileUtils.writeFfconcatFile(this, ffconcatUrl);
            int position = player.getCurrentPosition();
            player.pause(); //暂停
            player.play(FileUtils.getFfconcatPath(), position);
        }
    }


    /**
     * 多集切换接口回调
     */
    @Override
    public void onItemClick(View view, Play play, int position) {
        Log.i("milo", "点击切换了集数");
        if (isLeaving) return;
        player.pause();
        // The position is the episode bar's index into the play list, and it becomes setIndex
        // directly.
        setIndex = position;
        fromStart = true;
        Toast.makeText(VideoDetailPlayActivity.this, "正在为您切换...",
                Toast.LENGTH_SHORT).show();
        if (!play.data.isEmpty()) { //如果有视频源,解析并切换集数
            MelonManager.parseVideoPath(play.data.get(0).operation_url, this); //解析并回调播放链接
            setupDetailViews(); //初始化详情页UI
            player.seekTo(0, true); //跳转到视频开始处
            player.setCurrentManySets(position); //设置当前播放源的集数索引
            player.closeRightTab(); //关闭右侧多集源的切换栏
        } else { //没有可用的播放源
            Toast.makeText(VideoDetailPlayActivity.this, "资源加载失败，请稍后重试...",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * OnVideoParsedListener接口回调
     */
    @Override
    public void onVideoParsed(VideoSegsJSON segsJSON) {
        // A null parse result sends no message. Nothing then hides the loading views or starts
        // playback.
        if (segsJSON != null) {
            videoSegsJson = segsJSON;
            handler.sendEmptyMessage(3);
        }
    }
}
