/*
 * Fetches video catalog data from a remote HTTP API on background threads, then either hands the
 * Gson-parsed result to a listener or stores it as JSON in MelonSettings with a timestamp. Each
 * loader or cache method starts its own Thread, adds endpoint-specific keys to the map from
 * MelonUrls.getCommonParams, posts it with WebUtils.post and parses the reply. Most loaders report
 * success only when status is 1 and pass null to a non-null listener for empty, unparseable or
 * failed replies. Callbacks run on the worker thread, not the caller's thread. The clarity cache
 * written by cacheClarities is what filterSegsByClarity reads when parseVideoPath regroups
 * segments.
 */
package com.lorvidor.melonmedia.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvidor.bean.Play;
import com.lorvidor.bean.VideoSegs;
import com.lorvidor.bean.VideoSegsJSON;
import com.lorvidor.melonmedia.bean.BannerJSON;
import com.lorvidor.melonmedia.bean.ChannelJSON;
import com.lorvidor.melonmedia.bean.ChannelVersionJSON;
import com.lorvidor.melonmedia.bean.Clarity;
import com.lorvidor.melonmedia.bean.ClarityJSON;
import com.lorvidor.melonmedia.bean.FilterData;
import com.lorvidor.melonmedia.bean.FilterJson;
import com.lorvidor.melonmedia.bean.MovieDetaiJSON;
import com.lorvidor.melonmedia.bean.RankingJSON;
import com.lorvidor.melonmedia.bean.RecommendJSON;
import com.lorvidor.melonmedia.bean.SearchHotJson;
import com.lorvidor.melonmedia.bean.VideoJSON;
import com.lorvidor.melonmedia.bean.VideoSearchData;
import com.lorvidor.melonmedia.config.MelonSettings;
import com.lorvidor.melonmedia.listener.OnBannerLoadListener;
import com.lorvidor.melonmedia.listener.OnChannelLoadListener;
import com.lorvidor.melonmedia.listener.OnFilterLoadListener;
import com.lorvidor.melonmedia.listener.OnFilterScreeningListener;
import com.lorvidor.melonmedia.listener.OnMovieDetailListener;
import com.lorvidor.melonmedia.listener.OnRankingLoadListener;
import com.lorvidor.melonmedia.listener.OnRecommendLoadListener;
import com.lorvidor.melonmedia.listener.OnSearchHotLoadListener;
import com.lorvidor.melonmedia.listener.OnVideoLoadListener;
import com.lorvidor.melonmedia.listener.OnVideoParsedListener;
import com.lorvidor.melonmedia.listener.OnVideoSearchListener;
import com.lorvidor.melonmedia.rescourse.MelonUrls;
import com.quavinor.utils.WebUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MelonManager {
	/**
	 * Refreshes only the caches that MelonSettings reports as expired, each check independent of
	 * the others; every refresh runs on its own thread, so this returns at once. Passing null to
	 * loadChannels and loadSearchHot is what switches them into cache-writing mode.
	 */
	public static void preload(){
		//检查本地是否由筛选缓存
		if(MelonSettings.getInstance().isSxCacheExpired())
			cacheFilterData();
		//检查频道缓存
		if(MelonSettings.getInstance().isChannelCacheExpired())
			loadChannels(null);
		
		//检查热搜缓存
		if(MelonSettings.getInstance().isHotSearchCacheExpired())
			loadSearchHot(null);

		if(MelonSettings.getInstance().isClarityCacheExpired()){
			cacheClarities();
		}
		
		if(MelonSettings.getInstance().isChannelVersionExpired()){
			cacheChannelVersions();
		}
	}
	
	/**
	 * 加载热搜
	 */
	public static void loadSearchHot(final OnSearchHotLoadListener listener){
		
		// A new thread per call; the listener is invoked from this thread, so UI work in the
		// callback must be moved to the main thread by the caller.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("datacount", "10");
				String response = WebUtils.post("http://api.example/Newvideoapi/hotsearch", null, params);
				if(!TextUtils.isEmpty(response)){
					// A parse exception is swallowed and leaves json null, which falls through to
					// the null-callback branch below.
					SearchHotJson json=null;
					try {
						json = new Gson().fromJson(response, SearchHotJson.class);
					} catch (Exception e) {
					}
					if(json!=null && json.status==1){
						// A null listener selects cache mode: the parsed object is re-serialized
						// and stored together with the current time. With a listener nothing is
						// cached.
						if(listener!=null){
							listener.onSearchHotLoaded(json);
						}else{
							//缓存热搜
							MelonSettings.getInstance().setHotSearchCache(new Gson().toJson(json));
							MelonSettings.getInstance().setHotSearchCacheDate(System.currentTimeMillis());
						}
					}else{
						if(listener!=null)
							listener.onSearchHotLoaded(null);
					}
					
				}else{
					if(listener!=null)
						listener.onSearchHotLoaded(null);
				}
			}
		}).start();
	}
	/**
	 * 加载广告
	 */
	public static void loadBanners(final OnBannerLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("datacount", "5");
				String response = WebUtils.post("http://api.example/Newvideoapi/indexbanner", null, params);
				if (!TextUtils.isEmpty(response)) {
					BannerJSON json = null;
					try {
						json = new Gson().fromJson(response, BannerJSON.class);
					} catch (Exception e) {
					}

					// Banners are never cached, so with a null listener this call only makes the
					// request.
					if (json != null && json.status == 1) {
						if (listener != null)
							listener.onBannerLoaded(json);
					} else {
						if(listener!=null)
							listener.onBannerLoaded(null);
					}
				} else {
					if(listener!=null)
						listener.onBannerLoaded(null);
				}
			}
		}).start();
	}
	/**
	 * 加载频道
	 * @param listener
	 */
	public static void loadChannels(final OnChannelLoadListener listener){
		//加载
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response = WebUtils.post("http://api.example/Newvideoapi/videochannel", null, MelonUrls.getCommonParams());
				if(!TextUtils.isEmpty(response)){
					ChannelJSON json = null;
					try {
						json = new Gson().fromJson(response, ChannelJSON.class);
					} catch (Exception e) {
					}
					// Same dual mode as loadSearchHot: a listener receives the result, otherwise
					// the channel JSON and its timestamp are stored for preload's expiry check.
					if(json!=null && json.status==1){
						if(listener!=null)
							listener.onChannelLoaded(json);
						else{
							//缓存频道
							MelonSettings.getInstance().setChannelCache(new Gson().toJson(json));
							MelonSettings.getInstance().setChannelCacheDate(System.currentTimeMillis());
						}
					}else{
						if(listener!=null)
							listener.onChannelLoaded(null);
					}
				}else{
					if(listener!=null)
						listener.onChannelLoaded(null);
				}
				
			}
		}).start();
	}

	/**
	 * 加载推荐
	 */
	public static void loadRecommendations(final OnRecommendLoadListener listener) {

		//加载开始
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = WebUtils.post("http://api.example/Newvideoapi/videoindex", null, MelonUrls.getCommonParams());

				if (!TextUtils.isEmpty(response)) {
					RecommendJSON json = null;
					try {
						json = new Gson().fromJson(response, RecommendJSON.class);
						// Sorting is inside the try, so if sort throws, json keeps the parsed but
						// unsorted object and is still delivered when status is 1.
						json.sort();
					} catch (Exception e) {
					}

					if (json != null && json.status == 1) {
						if (listener != null)
							listener.onRecommendLoaded(json);
					} else {
						if (listener != null)
							listener.onRecommendLoaded(null);
					}
				} else {
					if (listener != null)
						listener.onRecommendLoaded(null);
				}
			}
		}).start();
	}
	
	/**
	 * 加载视频详情
	 * @param videoId(影片ID)
	 * @param videoType(影片类型)
	 * @param listener(回调)
	 */
	public static void loadVideo(final String videoId, final String videoType, final OnVideoLoadListener listener) {

		//加载开始
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("id", videoId);
				params.put("videotype", videoType);
				String response = WebUtils.post("http://api.example/Newvideoapi/getvideoinfo", null, params);

				if (!TextUtils.isEmpty(response)) {
					VideoJSON json = null;
					try {
						json = new Gson().fromJson(response, VideoJSON.class);
						//按集数排序
						List<Play> plays = json.datalist.play;
						// Orders episodes by manysets ascending, e.g. values 3, 1, 2 become 1, 2,
						// 3. If datalist or play is null the resulting exception is caught and the
						// unsorted object is still delivered.
						Collections.sort(plays, new Comparator<Play>() {
							public int compare(Play p1, Play p2) {
								return compareManySets(p1, p2);
							}

							public int compareManySets(Play p1, Play p2) {
								return p1.manysets - p2.manysets;
							}
						});
						// Collections.sort works in place, so this assigns back the same list
						// reference.
						json.datalist.play = plays;
					} catch (Exception e) {
					}

					if (json != null && json.status == 1) {
						if (listener != null)
						listener.onVideoLoaded(json);
					} else {
						if (listener != null)
						listener.onVideoLoaded(null);
					}
				} else {
					if (listener != null)
					listener.onVideoLoaded(null);
				}
			}
		}).start();
	}
	
	/**
	 * 加载分类数据
	 * @param listener
	 * @param docLabel(所属标签)
	 * @param videoArea(影片地区)
	 * @param videoType(影片类型)
	 * @param videoTime(影片上映时间)
	 * @param hotOrNew(zr最热，其他为最新)
	 * @param videoTypeKey(影片类型关键字)
	 * @param pageCurrent(当前页)
	 */
	public static void loadFilteredVideos(final OnFilterLoadListener listener, 
			final String docLabel, 
			final String videoArea,
			final String videoType,
			final String videoTime,
			final String hotOrNew,
			final String videoTypeKey,
			final String pageCurrent) {
		//加载开始
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("doc_lable", docLabel);
				params.put("videoarea", videoArea);
				params.put("videotype", videoType);
				params.put("videotime", videoTime);
				params.put("videotypekey", videoTypeKey);
				// hotOrNew must be non-null, since equals is called on it inside run; "zr" gives
				// is_hot=1 and is_news=0, and any other value gives the reverse.
				params.put("is_hot", hotOrNew.equals("zr")?"1":"0");
				params.put("is_news", hotOrNew.equals("zr")?"0":"1");
				
				// datacount is fixed at 12 for every page; only pagecurrent changes between
				// requests.
				params.put("datacount", "12");
				params.put("pagecurrent", pageCurrent);
				String response = WebUtils.post("http://api.example/Newvideoapi/videolist", null, params);

				if (!TextUtils.isEmpty(response)) {
					FilterJson json = null;
					try {
						json = new Gson().fromJson(response, FilterJson.class);
					} catch (Exception e) {
					}

					if (json != null && json.status == 1) {
						if (listener != null)
						listener.onFilterLoaded(json);
					} else {
						if (listener != null)
						listener.onFilterLoaded(null);
					}
				} else {
					if (listener != null)
					listener.onFilterLoaded(null);
				}
			}
		}).start();
	}
	
	/**
	 * 加载排行榜
	 * @param listener 回调
	 * @param docLabel 所属标签
	 */
	public static void loadRanking(final OnRankingLoadListener listener, final String docLabel) {
		//加载开始
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("doc_lable", docLabel);
				String response = WebUtils.post("http://api.example/Newvideoapi/ranklist", null, params);

				if (!TextUtils.isEmpty(response)) {
					RankingJSON json = null;
					try {
						json = new Gson().fromJson(response, RankingJSON.class);
					} catch (Exception e) {
					}

					// docLabel is echoed back in every callback, including failures, so a listener
					// serving several concurrent ranking loads can match each result to its
					// request.
					if (json != null && json.status == 1) {
						if (listener != null)
							listener.onRankingLoaded(json,docLabel);
					} else {
						if (listener != null)
							listener.onRankingLoaded(null,docLabel);
					}
				} else {
					if (listener != null)
						listener.onRankingLoaded(null,docLabel);
				}
			}
		}).start();
	}

	/***
	 * 加载筛选项数据
	 */
	public static void loadFilterScreening(final OnFilterScreeningListener listener) {
		//加载开始
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("datacount", "10");
				// Same request as cacheFilterData, but the result goes to the listener instead of
				// the cache.
				String response = WebUtils.post("http://api.example/Newvideoapi/videotype", null, params);

				if (!TextUtils.isEmpty(response)) {
					FilterData json = null;
					try {
						json = new Gson().fromJson(response, FilterData.class);
					} catch (Exception e) {
					}

					if (json != null && json.status == 1) {
						if (listener != null)
							listener.onFilterScreened(json);
					} else {
						if (listener != null)
							listener.onFilterScreened(null);
					}
				} else {
					if (listener != null)
						listener.onFilterScreened(null);
				}
			}
		}).start();
	}
	
	/**
	 * 缓存频道版本号
	 */
	public static void cacheChannelVersions(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// No status check: any reply that parses is stored, and the update time is written
				// only after the cache string is set. Parse failures leave the previous cache
				// untouched.
				String response = WebUtils.post("http://api.example/vcontrol/getvisionlist", null, MelonUrls.getCommonParams());
				if(!TextUtils.isEmpty(response)){
					try {
						ChannelVersionJSON json = new Gson().fromJson(response, ChannelVersionJSON.class);
						// 缓存频道版本
						MelonSettings.getInstance().setChannelVersionCache(new Gson().toJson(json));
						MelonSettings.getInstance().setChannelVersionUpdateTime(System.currentTimeMillis());
					} catch (Exception e) {}
				}
			}
		}).start();
	}
	
	/**
	 * 缓存清晰度
	 */
	public static void cacheClarities(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stores the clarity list with no status check; filterSegsByClarity later reads
				// this cache to regroup parsed video segments.
				String response = WebUtils.post("http://api.example/Newvideoapi/videoplayformat", null, MelonUrls.getCommonParams());
				if(!TextUtils.isEmpty(response)){
					try {
						ClarityJSON json = new Gson().fromJson(response, ClarityJSON.class);
						//缓存清晰度
						MelonSettings.getInstance().setClarityCache(new Gson().toJson(json));
						MelonSettings.getInstance().setClarityCacheDate(System.currentTimeMillis());
					} catch (Exception e) {}
				}
				
			}
		}).start();
	}
	
	/**
	 * 加载影片详情
	 */
	public static void loadMovieDetail(final OnMovieDetailListener listener,final String videoId, final String videoType) {
		//加载开始
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("id", videoId);
				params.put("videotype", videoType);
				// Same request parameters as loadVideo, but parsed into MovieDetaiJSON, and
				// episodes are not sorted.
				String response = WebUtils.post("http://api.example/newvideoapi/getvideoinfo", null, params);

				if (!TextUtils.isEmpty(response)) {
					MovieDetaiJSON json = null;
					try {
						json = new Gson().fromJson(response, MovieDetaiJSON.class);
					} catch (Exception e) {
					}

					if (json != null && json.status == 1) {
						if (listener != null)
							listener.onMovieDetailLoaded(json);
					} else {
						if (listener != null)
							listener.onMovieDetailLoaded(null);
					}
				} else {
					if (listener != null)
						listener.onMovieDetailLoaded(null);
				}
			}
		}).start();
	}
	
	/**
	 * 解析视频片段---直接使用json数据
	 * @param videoUrl(正常视频url)
	 * 
	 */

	public static void parseVideoPath(final String videoUrl, final OnVideoParsedListener listener){
		
		// An empty URL returns without starting a thread, so the listener is never called in that
		// case.
		if(TextUtils.isEmpty(videoUrl))
			return;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("video_url", videoUrl);

				String response = WebUtils.post("http://api.example/Newvideoapi/getvideopath", null, params);
				
				// Unlike the other loaders, there is no status check here: the listener receives
				// whatever parsed, or null for an empty reply.
				VideoSegsJSON json = null;
				
				if(!TextUtils.isEmpty(response)){
					try {
						json = new Gson().fromJson(response, VideoSegsJSON.class);
						// If filtering throws, json still holds the unfiltered parse and is
						// delivered as is.
						json = filterSegsByClarity(json);
					} catch (Exception e) {}
				}
				
				if(listener!=null)
					listener.onVideoParsed(json);
			}
		}).start();
	}

	/*根据清晰度分组*/
	static VideoSegsJSON filterSegsByClarity(VideoSegsJSON input){
		// Null input is returned unchanged. A missing clarity cache makes Gson return null, and
		// the .datalist access then throws to the caller.
		if(input!=null){
			//获取清晰度缓存
			String claritiesCacheJson = MelonSettings.getInstance().getClarityCache();
			//解析json得到清晰度数据
			List<Clarity> claritys = new Gson().fromJson(claritiesCacheJson, ClarityJSON.class).datalist;

			//根据文件类型重新组装片段数据
			List<VideoSegs> results = new ArrayList<VideoSegs>();
			
			List<VideoSegs> segsList = input.datalist;
			
			// Output order follows the cached clarity list, not the input. For each clarity, each
			// listed format name is matched case-insensitively against segment types. Example:
			// clarity type "HD" with data ["mp4hd","hd2"] and segments typed "MP4HD" and "flv"
			// yields one segment typed "HD"; "flv" is dropped because no clarity lists it.
			for(Clarity clarity : claritys){
				for(String tp : clarity.data){
					for(VideoSegs segs : segsList){
						if(tp.equalsIgnoreCase(segs.type)){
							// Clones before renaming so the original segment keeps its format type
							// and can still match format names listed under later clarities.
							VideoSegs vs = segs.clone();
							vs.type = clarity.type;
							// Relies on VideoSegs equality to skip segments already added under
							// the same clarity.
							if(!results.contains(vs))
								results.add(vs);
							// Only the first segment whose type matches a format name is taken for
							// that name.
							break;
						}
					}
				}
			}
			// Replaces the segment list in place on the input object, which is also the return
			// value.
			input.datalist = results;
		}
		
		return input;
	}
	
	/**
	 * 搜索视频
	 * @param keyword--关键字
	 */
	public static void searchVideos(final OnVideoSearchListener listener, final String keyword){
		//加载开始
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("title", keyword);

				// status is passed through without being checked; an empty or unparseable reply
				// reports status 0 with null data.
				String response = WebUtils.post("http://api.example/Newvideoapi/getdatabymap?", null, params);

				if (!TextUtils.isEmpty(response)) {
					VideoSearchData json = null;
					try {
						json = new Gson().fromJson(response, VideoSearchData.class);
					} catch (Exception e) {
					}

					if (json != null) {
						if (listener != null)
							listener.onVideoSearched(json.status,json);
					} else {
						if (listener != null)
							listener.onVideoSearched(0, null);
					}
				} else {
					if (listener != null)
						listener.onVideoSearched(0,null);
				}
			}
		}).start();
	}
	
	/**
	 * 缓存筛选项
	 */
	public static void cacheFilterData() {
		//加载开始
				new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = MelonUrls.getCommonParams();
				params.put("datacount", "10");
				// Writes the filter cache only when status is 1. No callback exists, so failures
				// are silent and the old cache stays.
				String response = WebUtils.post("http://api.example/Newvideoapi/videotype", null, params);

				if (!TextUtils.isEmpty(response)) {
					FilterData json = null;
					try {
						json = new Gson().fromJson(response, FilterData.class);
					} catch (Exception e) {
					}
					if (json != null && json.status == 1) {
						//缓存筛选项数据
						MelonSettings.getInstance().setSxCache(new Gson().toJson(json));
						MelonSettings.getInstance().setSxCacheDate(System.currentTimeMillis());
					}
				}
			}
		}).start();
	}
	
}
