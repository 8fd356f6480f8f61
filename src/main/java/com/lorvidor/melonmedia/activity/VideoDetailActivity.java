/*
 * Shows the details of one video. The id and type arrive in the intent extras, either directly or
 * inside a Recommend or Banner. They go to MelonManager.loadVideo with this activity as listener,
 * and onVideoLoaded passes the result to a Handler. The Handler fills the text views, the cover
 * and a blurred backdrop, then builds the tab pager in bindDetail. A VideoDetailEvent repeats the
 * load, and the exiting flag keeps results and events away from a closing screen.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lorvidor.bean.Video;
import com.lorvidor.melonmedia.R;
import com.lorvidor.melonmedia.adapter.DetailItemAdapter;
import com.lorvidor.melonmedia.bean.Banner;
import com.lorvidor.melonmedia.bean.Recommend;
import com.lorvidor.melonmedia.bean.VideoJSON;
import com.lorvidor.melonmedia.database.CollectionManager;
import com.lorvidor.melonmedia.database.bean.Collection;
import com.lorvidor.melonmedia.events.VideoDetailEvent;
import com.lorvidor.melonmedia.fragment.DetailItemFragment;
import com.lorvidor.melonmedia.listener.OnVideoLoadListener;
import com.lorvidor.melonmedia.util.MelonManager;
import com.quavinor.sdks.UmengUtil;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.DesentyUtil;
import com.quavinor.utils.FastDoubleCheck;
import com.quavinor.utils.ImageUtil;
import com.quavinor.utils.RescourseUtil;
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

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, OnVideoLoadListener {
	ImageView loadingView;
	FrameLayout loadingFrame;
	TextView headerTitle;
    TextView regionView;
    TextView actorsView;
    TextView directorView;
    TextView titleView;
    TextView yearView;
    TextView typeView;
	private ImageButton backButton;
	private ImageButton playButton;
	private ImageButton shareButton;
	private ImageButton collectButton;
	private ImageButton downloadButton;
	ShawnRatingBar ratingBar;
	ImageView coverImageView;
	ImageView coverView;
	private FrameLayout optionFrame;
	/**
	 * Holds the last successful load. It is null until then, which the play button checks before
	 * opening anything.
	 */
	VideoJSON videoJson;
	/**
	 * The id and type used for loading start empty. They are replaced from the extras, and become
	 * null when a key is missing.
	 */
	String videoId="";
	String videoType="";
	String logoUrl="";
	String title="";
	String gifUrl="";
	private AutoHeightViewPager viewPager;
	//分页标签栏
	private PagerSlidingTabStrip tabStrip;
	//tab标题
	private String[] tabTitles;
	private DetailItemAdapter pagerAdapter;
	private List<DetailItemFragment> fragments;
	/**
	 * Index of the tab last selected. It is kept across reloads so that bindDetail reopens the
	 * same tab.
	 */
	int pageIndex=0;
	/**
	 * Starts as an empty Video so that share and collect have an object before any load;
	 * bindDetail replaces it with the loaded data.
	 */
	private Video video=new Video();
	private Bundle extras;
	/**
	 * Set once the screen is leaving: on the back key, the back button, a finishing pause or a
	 * missing resource. While it is true, load results and reload events are ignored.
	 */
	boolean exiting=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail); 
		EventBus.getDefault().register(this);
		initViews();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(VideoDetailEvent event) {
		// Starts a fresh load with the current id and type and shows the loading views; the
		// handler hides them again when the result arrives.
		if(!exiting){
			MelonManager.loadVideo(videoId, videoType, this);
			loadingView.setVisibility(View.VISIBLE);
			loadingFrame.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		exiting=true;
	}
	
	private void initViews() {
		loadingView=(ImageView) findViewById(R.id.video_detail_loading);
		// The loading image's background is a frame animation. It is started once here and
		// afterward only shown or hidden.
		AnimationDrawable animationDrawable=(AnimationDrawable) loadingView.getBackground();

		if(animationDrawable!=null&&!animationDrawable.isRunning()){
			animationDrawable.start();
		}
		headerTitle=(TextView) findViewById(R.id.upbanner2_title);
		loadingFrame=(FrameLayout) findViewById(R.id.video_detail_loading_frame);
		regionView=(TextView) findViewById(R.id.video_detail_region);
		yearView=(TextView) findViewById(R.id.video_detail_year);
		actorsView=(TextView) findViewById(R.id.video_detail_actors);
		directorView=(TextView) findViewById(R.id.video_detail_director);
		titleView=(TextView) findViewById(R.id.video_detail_title);
		backButton=(ImageButton) findViewById(R.id.upbanner2_goBack);
		playButton=(ImageButton) findViewById(R.id.video_detail_player);
		coverImageView=(ImageView) findViewById(R.id.video_detail_cover_image);
		coverView=(ImageView) findViewById(R.id.video_detail_cover);
		shareButton=(ImageButton) findViewById(R.id.detail_share);
		optionFrame=(FrameLayout) findViewById(R.id.detail_option_frame);
		playButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		ratingBar=(ShawnRatingBar) findViewById(R.id.detail_rb_star);
		ratingBar.setIsIndicator(true);
		
		tabStrip=(PagerSlidingTabStrip) findViewById(R.id.detail_tabPager);
		downloadButton=(ImageButton) findViewById(R.id.detail_download);
		
		titleView=(TextView) findViewById(R.id.video_detail_title);
		directorView=(TextView) findViewById(R.id.video_detail_director);
		actorsView=(TextView) findViewById(R.id.video_detail_actors);
		regionView=(TextView) findViewById(R.id.video_detail_region);
		typeView=(TextView) findViewById(R.id.video_detail_type);
		
		collectButton=(ImageButton) findViewById(R.id.ib_collect);

		downloadButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		
		extras=getIntent().getExtras();
		if(extras!=null){
			boolean isFull=false;
			try {
				// Any failure while reading the flag leaves isFull false, so the normal load path
				// runs.
				isFull=extras.getBoolean("full");
			} catch (Exception e) {}
			// With "full" set, the fields are only copied and no load starts. The details stay
			// empty until a VideoDetailEvent requests one.
			if (isFull) {
				logoUrl=extras.getString("logo");
				title=extras.getString("title");
				gifUrl=extras.getString("gifurl");
				videoId=extras.getString("id");
				videoType=extras.getString("videotype");
			}else {
				Recommend recommend=(Recommend) extras.getSerializable("recommend");
				Banner banner=(Banner) extras.getSerializable("banner");
				// A Recommend takes priority over a Banner. Plain id and type extras are used only
				// when neither object is present.
				if(recommend!=null){
					videoId=recommend.id;
					videoType=recommend.doc_lable;
					loadDetail(videoId, videoType);
				}else if(banner!=null){
					videoId=banner.videoid;
					videoType=banner.doc_lable;
					loadDetail(videoId, videoType);
				}else {
					videoId=extras.getString("id");
					videoType=extras.getString("videotype");
					logoUrl=extras.getString("logo");
					title=extras.getString("title");
					loadDetail(videoId, videoType);
				}
			}
		}
	}
	
	private void loadDetail(String videoId,String videoType) {
		// A load is requested only when both values are non-empty; the loading frame is made
		// visible in either case.
		if(!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(videoType)){
			MelonManager.loadVideo(videoId, videoType, this);
		}
		loadingFrame.setVisibility(View.VISIBLE);
	}

	final void bindDetail(){
		// Any type other than "dy" selects video_tv_strings for the tab titles, and "dy" selects
		// video_zy_strings; for example, "zy" gets the tv set.
		boolean isTV=!videoJson.datalist.videotype.equals("dy");
		tabTitles = RescourseUtil.getStringArray(isTV?R.array.video_tv_strings:R.array.video_zy_strings);
		ratingBar.setIsIndicator(true);
		tabStrip.setTextSize(DesentyUtil.dip2px(this, 14));
		tabStrip.setUnderlineHeight(DesentyUtil.dip2px(this, 0));
		tabStrip.setUnderLineWidth(DesentyUtil.dip2px(this, 84));
		viewPager = (AutoHeightViewPager) findViewById(R.id.detail_viewPager);
		fragments = new ArrayList<DetailItemFragment>();
		for (String tab : tabTitles) {
			fragments.add(DetailItemFragment.newInstance(tab, videoJson,0));
		}
		pagerAdapter = new DetailItemAdapter(getSupportFragmentManager(), fragments, Arrays.asList(tabTitles));
		
		tabStrip.setTextColorSelector(R.color.selector_tab_text_color);
		viewPager.setAdapter(pagerAdapter);
		// Only page selection is tracked. The index is stored so that a later bindDetail call can
		// restore it.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				pageIndex=index;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		tabStrip.setViewPager(viewPager);
		// A transparent colour hides the dividers.
		tabStrip.setDividerColor(Color.TRANSPARENT);
		viewPager.setCurrentItem(pageIndex);
		video=videoJson.datalist;
		
		// The collect icon shows whether the loaded video's id is already stored.
		boolean isColleted=CollectionManager.getInstance().isCollected(video.id);
		collectButton.setImageResource(isColleted?R.drawable.ic_collected:R.drawable.ic_uncollected);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing is true only when the activity is going away. A pause while another screen,
		// such as the player, covers this one leaves loading enabled.
		exiting=isFinishing();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		FastDoubleCheck.debounceClick(v);
		switch (v.getId()) {
		case R.id.detail_share:
		case R.id.melon_share_video:
			share();
			break;
		case R.id.ib_collect:
			try {
				Collection collection=new Collection(video);
				// Toggles the entry, then reads the stored state back, so the toast and the icon
				// follow what was actually stored. For example, an uncollected video becomes
				// collected and shows ic_collected. Exceptions are caught and logged.
				CollectionManager.getInstance().toggleCollection(collection);
				boolean isCollected=CollectionManager.getInstance().isCollected(video.id);
				Toast.makeText(this, isCollected?"收藏成功!":"取消收藏!", Toast.LENGTH_SHORT).show();
				collectButton.setImageResource(isCollected?R.drawable.ic_collected:R.drawable.ic_uncollected);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.detail_download:
			Toast.makeText(this, "程序员大帅哥正在努力完善该功能，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.upbanner2_goBack:
			// exiting is set before finishing, so a result that arrives afterward is dropped.
			exiting=true;
			finish();
			break;
		case R.id.video_detail_player:
			if(videoJson==null) break;
			Intent intent=new Intent(this,MelonWebActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("title", videoJson.datalist.title);
			// Plays the first entry of the first play source of the loaded videoJson, which needs
			// at least one of each, or it throws. Before a load nothing opens.
			bundle.putString("url", videoJson.datalist.play.get(0).data.get(0).operation_url.trim());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享当前视频
	 */
	private void share() {
		// The launcher icon blended with white is the share image in both branches.
		Bitmap bitmap=ImageUtil.blendWithWhite(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
		// With loaded data, the share uses its id, type, title and the first play source's remark.
		// Otherwise it uses the id and type from the extras, the app name and the extras' title. A
		// missing remark or title falls back to a fixed teaser text.
		if(!video.isEmpty()){
			String summary=video.play.get(0).remark;
			summary=TextUtils.isEmpty(summary)?"超级好看的视频，猛戳试试...":summary;
			UmengUtil.share(this, video.id, video.videotype,video.title, summary,bitmap);
			Log.i("appdev", video.id);
		}else {
			String summary=extras.getString("title");
			summary=TextUtils.isEmpty(summary)?"超级搞笑视频，猛戳试试...":summary;
			UmengUtil.share(this, videoId, videoType,AppContext.getAppName(), summary,bitmap);
		}
	}
	@Override
	public void onVideoLoaded(VideoJSON videoJson) {
		// Ignored once exiting. A non-null result is stored and message 1 is sent; a null result
		// sends message 2. The handler was created on the main thread with the activity, so view
		// updates run there whichever thread calls back.
		if(!exiting){
			if(videoJson!=null){
				this.videoJson=videoJson;
				messageHandler.sendEmptyMessage(1);
			}else {
				messageHandler.sendEmptyMessage(2);
			}
		}
	}
	private Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both messages end the loading state, so the indicators are hidden before either
			// branch runs.
			loadingView.setVisibility(View.INVISIBLE);
			loadingFrame.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 1:
				if(videoJson!=null){
					headerTitle.setText(videoJson.datalist.title);
					titleView.setText(videoJson.datalist.title);
					ratingBar.setStarRating(videoJson.datalist.rating);
					String totalUnknown=RescourseUtil.getString(R.string.video_detail_null);
					String director=videoJson.datalist.directors;
					// Types "zy" and "jlp" hide director and actors. Every other type shows them,
					// with the video_detail_null text for empty values.
					if("zy".equals(videoJson.datalist.videotype) || "jlp".equals(videoJson.datalist.videotype)){
						directorView.setVisibility(View.GONE);
						actorsView.setVisibility(View.GONE);
					}else {
						directorView.setVisibility(View.VISIBLE);
						actorsView.setVisibility(View.VISIBLE);
						directorView.setText(RescourseUtil.getString(R.string.video_director_text)+(TextUtils.isEmpty(director)?totalUnknown:director));
						String starring=videoJson.datalist.starrings;
						actorsView.setText(RescourseUtil.getString(R.string.video_starring_text)+(TextUtils.isEmpty(starring)?totalUnknown:starring));
					}
					String region=videoJson.datalist.countries;
					regionView.setText(RescourseUtil.getString(R.string.video_region_text)+(TextUtils.isEmpty(region)?totalUnknown:region));
					String year=videoJson.datalist.indate+"";
					// An empty indate gives the unknown text, and "0" is treated as unknown too.
					// For example, "2012" shows the year label plus 2012, while "0" shows the
					// label plus the unknown text.
					String yearStr=RescourseUtil.getString(R.string.video_year_text)+(TextUtils.isEmpty(videoJson.datalist.indate)?totalUnknown:year);
					yearStr=year.equals("0")?RescourseUtil.getString(R.string.video_year_text)+totalUnknown:yearStr;
					yearView.setText(yearStr);
					String types=videoJson.datalist.genres;
					String typeStr=RescourseUtil.getString(R.string.video_type_text)+(!TextUtils.isEmpty(types)?types:totalUnknown);
					typeView.setText(typeStr);
					// The logo goes into the cover image. Once it is ready, it is also turned into
					// a blurred bitmap that fills coverView as a cropped backdrop.
					Glide.with(VideoDetailActivity.this).load(videoJson.datalist.logo.trim()).centerCrop().placeholder(R.drawable.ic_default).crossFade().into(new GlideDrawableImageViewTarget(coverImageView){
							@Override
							public void onResourceReady(GlideDrawable drawable,GlideAnimation<? super GlideDrawable> anim) {
								super.onResourceReady(drawable, anim);
								Bitmap bitmap=ImageUtil.drawableToBitmap(drawable);
								coverView.setImageBitmap(ImageUtil.createBlurThumbnail(bitmap));
								coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
						});
					// Called after the text is set, so the tabs and the collect icon use the same
					// videoJson; each reload rebuilds the pager.
					bindDetail();	
				}
				break;
			case 2:
				Toast.makeText(VideoDetailActivity.this, "该资源已经下架，看看别的吧...",Toast.LENGTH_LONG).show();
				// A null result shows a long "removed" toast and closes the screen, with exiting
				// set so that nothing else updates it.
				exiting=true;
				finish();
				break;
			default:
				break;
			}
		}
	};
	
}
