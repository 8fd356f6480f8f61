/*
 * Keeps app settings and cached server data as strings, longs and booleans in one preferences
 * file, reached through a single lazily built instance. Most cached items come as a pair: a data
 * key, and a date key holding the time a caller saved it, checked by an is...Expired method
 * against that item's TTL. The setters do not stamp dates themselves, so a caller must save the
 * data and then its date in two calls. Several getters fall back to a DefaultConfig value while
 * nothing is cached, and rank entries are keyed per channel tag.
 */
package com.lorvidor.melonmedia.config;

import com.quavinor.utils.AppContext;

/**
 * APP配置文件相关操作
 * 
 */
public class MelonSettings extends ConfigManager {

	public static final MelonSettings getInstance() {
		return MelonSettingsHolder.INSTANCE;
	}

	/**
	 * Holder静态类
	 * 
	 */
	private static class MelonSettingsHolder {
		/**
		 * The JVM initializes this holder once, on the first getInstance call, so one
		 * MelonSettings exists and the preferences file is opened then.
		 */
		private static final MelonSettings INSTANCE = new MelonSettings();
	}

	private MelonSettings() {
		super(AppContext.getContext(), "melon_settings");
	}
	
	
	/**
	 * 首页播放记录Key,缓存
	 */
	private static final String HISTORY_KEY = "history";
	
	/**
	 * 首次打开APP，缓存
	 */
	private static final String FIRST_OPEN_KEY = "first_open";
	
	/**
	 * 频道版本号数据，缓存（查询是否有新的频道版本号）
	 */
	private static final String CHANNEL_VERSION_CACHE_KEY = "channel_version_cache";
	/**
	 * Holds the time of the last channel-version request, not the time stamped on the data itself.
	 */
	private static final String CHANNEL_VERSION_UPDATE_TIME_KEY = "channel_version_update_time";

	/**
	 * 是否有新的版本更新
	 */
	private static final String UPDATE_KEY = "update";
	
	
	/**
	 * 是否提示更新
	 * @return
	 */
	public boolean getUpdateFlag() {
		// Defaults to true, so the update prompt stays on until something saves false.
		return getBoolean(UPDATE_KEY, true);
	}
	
	public void setUpdateFlag(boolean hasUpgrade){
		saveBoolean(UPDATE_KEY, hasUpgrade);
	}
	
	/**
	 * 设置频道版本号、更新时间(更新请求时间，不是数据)
	 * @param versionTime
	 */
	public void setChannelVersionUpdateTime(long versionTime){
		saveLong(CHANNEL_VERSION_UPDATE_TIME_KEY, versionTime);
	}
	
	/**
	 * 获取频道版本、更新时间(更新请求时间，不是数据)
	 * @return
	 */
	public long getChannelVersionUpdateTime(){
		// Returns 0 when never saved, which isChannelVersionExpired treats as long expired.
		return getLong(CHANNEL_VERSION_UPDATE_TIME_KEY, 0);
	}
	
	/**
	 * 设置频道版本数据
	 * @param data
	 */
	public void setChannelVersionCache(String data){
		saveString(CHANNEL_VERSION_CACHE_KEY, data);
	}
	
	/**
	 * 获取频道版本数据，当没有缓存时，使用默认的数据
	 * @return
	 */
	public String getChannelVersionCache(){
		// The DefaultConfig value applies only while the key was never saved; a saved empty string
		// is returned as it is.
		return getString(CHANNEL_VERSION_CACHE_KEY, DefaultConfig.channelSwitch);
	}
	
	/**
	 * 频道版本时间<br>
	 * 暂设为一天的时间（86400000ms）
	 */
	public static long CHANNEL_VERSION_TTL = 86400000;
	
	/**
	 * 获取频道版本号是否到期<br>
	 * @return
	 */
	public boolean isChannelVersionExpired(){
		// Worked example: date saved at 1,000,000 and now 87,400,001 gives a gap of 86,400,001,
		// over the one-day TTL, so expired. A gap of exactly 86,400,000 is not expired, because
		// the test is strictly greater.
		return System.currentTimeMillis() - getChannelVersionUpdateTime() > CHANNEL_VERSION_TTL;
	}
	
	
	/**
	 * 设置第一打开APP，默认是true
	 * @param isFirst
	 */
	public void setFirstOpen(boolean isFirst){
		saveBoolean(FIRST_OPEN_KEY, isFirst);
	}
	
	/**
	 * 是否是第一打开APP
	 * @return
	 */
	public boolean isFirstOpen(){
		// Reads true until setFirstOpen(false) has been saved, so a fresh install counts as a
		// first open.
		return getBoolean(FIRST_OPEN_KEY, true);
	}
	
	
	
	/**
	 * 清晰度数据，缓存
	 */
	private static final String CLARITY_CACHE_DATE_KEY = "clarity_cache_date";
	/**
	 * Holds the clarity data, while the date key above holds when the caller last saved it.
	 */
	private static final String CLARITY_CACHE_KEY = "clarity_cache";
	
	/**
	 * 设置清晰度数据
	 * @param data
	 */
	public void setClarityCache(String data){
		saveString(CLARITY_CACHE_KEY, data);
	}
	
	/**
	 * 获取清晰度数据，若没有缓存，则带入默认的清晰度数据
	 * @return
	 */
	public String getClarityCache(){
		// Falls back to DefaultConfig.definitionList only while no clarity data has been saved.
		return getString(CLARITY_CACHE_KEY,DefaultConfig.definitionList);
	}
	
	/**
	 * 设置清晰度缓存时间
	 * @param time
	 */
	public void setClarityCacheDate(long time){
		saveLong(CLARITY_CACHE_DATE_KEY, time);
	}
	
	/**
	 * 获取清晰度缓存时间，默认时间为0
	 * @return
	 */
	public long getClarityCacheDate(){
		// A result of 0 means no date was saved, so isClarityCacheExpired returns true.
		return getLong(CLARITY_CACHE_DATE_KEY, 0);
	}
	
	/**
	 * 清晰度缓存生命时间<br>
	 * 默认一周的时间（604800000ms）
	 */
	public static long CLARITY_CACHE_TTL = 604800000;
	
	/**
	 * 清晰度缓存时间是否到期<br>
	 * 如果到期返回true,否则返回false
	 * @return
	 */
	public boolean isClarityCacheExpired(){
		// The TTL of 604,800,000 ms is seven days, which is 7 × 86,400,000.
		return System.currentTimeMillis() - getClarityCacheDate() > CLARITY_CACHE_TTL;
	}
	
	
	/**
	 * 首页播放记录
	 */
	public void setHistory(String jsonStr) {
		saveString(HISTORY_KEY, jsonStr);
	}

	public String getHistory() {
		// No default data here: an empty string means no history was saved.
		return getString(HISTORY_KEY, "");
	}
	
	
	
	
	/**
	 * banner缓存数据
	 */
	private static final String BANNER_CACHE_KEY = "banner_cache";
	/**
	 * BANNER_CACHE_TTL below is 60*60*24*1000, computed in int arithmetic as 86,400,000 ms, well
	 * within int range.
	 */
	private static final String BANNER_CACHE_DATE_KEY = "banner_cache_date";
	
	/**
	 * banner缓存生命时间 默认一天
	 */
	public static long BANNER_CACHE_TTL = 60*60*24*1000;

	/**
	 * 获取banner缓存数据
	 * 
	 * @return
	 */
	public String getBannerCache() {
		// Falls back to DefaultConfig.bannerList while no banner data has been saved.
		return getString(BANNER_CACHE_KEY, DefaultConfig.bannerList);
	}

	public void setBannerCache(String data) {
		saveString(BANNER_CACHE_KEY, data);
	}
	
	/**
	 * 获取缓存日期
	 * @return
	 */
	public long getBannerCacheDate() {
		return getLong(BANNER_CACHE_DATE_KEY, 0);
	}

	public void setBannerCacheDate(long time) {
		saveLong(BANNER_CACHE_DATE_KEY, time);
	}
	
	/**
	 * banner缓存是否过期
	 * 
	 * @return
	 */
	public boolean isBannerCacheExpired() {
		// Same rule as the other expiry checks: with no saved date, the gap is the whole clock
		// value, so the result is true.
		return System.currentTimeMillis() - getBannerCacheDate() > BANNER_CACHE_TTL;
	}

	

	/**
	 * 频道横向列表缓存数据
	 */
	private static final String CHANNEL_CACHE_KEY = "channel_cache";
	/**
	 * The TTL for this pair is one day, 86,400,000 ms.
	 */
	private static final String CHANNEL_CACHE_DATE_KEY = "channel_cache_date";

	/**
	 * 频道列表缓存生命时间 默认一天
	 */
	public static long CHANNEL_CACHE_TTL = 60*60*24*1000;

	/**
	 * 获取频道横向列表缓存
	 * 
	 * @return JsonArray
	 */
	public String getChannelCache() {
		// Falls back to DefaultConfig.channelList while the key is unsaved.
		return getString(CHANNEL_CACHE_KEY, DefaultConfig.channelList);
	}

	/**
	 * 设置频道横向列表缓存
	 * 
	 * @param data
	 */
	public void setChannelCache(String data) {
		saveString(CHANNEL_CACHE_KEY, data);
	}

	/**
	 * 设置频道横向列表缓存时间
	 * 
	 * @param time
	 */
	public void setChannelCacheDate(long time) {
		saveLong(CHANNEL_CACHE_DATE_KEY, time);
	}

	/**
	 * 频道横向列表缓存时间
	 * 
	 * @return
	 */
	public long getChannelCacheDate() {
		return getLong(CHANNEL_CACHE_DATE_KEY, 0);
	}

	/**
	 * 频道横向列表缓存是否到期
	 * 
	 * @return
	 */
	public boolean isChannelCacheExpired() {
		return System.currentTimeMillis() - getChannelCacheDate() > CHANNEL_CACHE_TTL;
	}

	/**
	 * 首页推荐数据缓存Key
	 */
	private static final String RECOMMEND_CACHE_KEY = "recommend_cache";
	/**
	 * The recommend TTL is 60*60*2*1000, which is 7,200,000 ms or two hours.
	 */
	private static final String RECOMMEND_CACHE_DATE_KEY = "recommend_cache_date";

	/**
	 * 推荐缓存生命时间 默认2小时
	 */
	public static long RECOMMEND_CACHE_TTL = 60*60*2*1000;

	/**
	 * 获取推荐缓存日期
	 * 
	 * @return
	 */
	public long getRecommendCacheDate() {
		return getLong(RECOMMEND_CACHE_DATE_KEY, 0);
	}

	public void setRecommendCacheDate(long data) {
		saveLong(RECOMMEND_CACHE_DATE_KEY, data);
	}

	/**
	 * 获取推荐缓存数据
	 * 
	 * @return jsonObject
	 */
	public String getRecommendCache() {
		// Unlike most cached items, this one has no DefaultConfig fallback, so callers see an
		// empty string until the first save.
		return getString(RECOMMEND_CACHE_KEY, "");
	}

	public void setRecommendCache(String data) {
		saveString(RECOMMEND_CACHE_KEY, data);
	}

	/**
	 * 推荐缓存是否过期
	 * 
	 * @return
	 */
	public boolean isRecommendCacheExpired() {
		// Example: a date saved 7,200,001 ms ago is expired, while one saved 7,200,000 ms ago is
		// not.
		return System.currentTimeMillis() - getRecommendCacheDate() > RECOMMEND_CACHE_TTL;
	}

	/**
	 * 父页面搜索缓存
	 */
	private static final String SEARCH_CACHE_KEY = "search_cache";

	/**
	 * 获取父搜索缓存数据
	 * 
	 * @return
	 */
	public String getSearchCache() {
		// Search data has no date key or TTL, so nothing here ever marks it stale.
		return getString(SEARCH_CACHE_KEY, "");
	}

	public void setSearchCache(String data) {
		saveString(SEARCH_CACHE_KEY, data);
	}


	/**
	 * 频道热播排行榜
	 */
	private static final String RANK_CACHE_KEY = "rank_cache";
	/**
	 * Rank keys get the channel tag appended directly: tag "tv" gives "rank_cachetv" and
	 * "rank_cache_datetv", so each tag has its own pair.
	 */
	private static final String RANK_CACHE_DATE_KEY = "rank_cache_date";

	/**
	 * 热播排行榜缓存生命时间 默认2小时
	 */
	public static long RANK_CACHE_TTL = 60*60*2*1000;

	/**
	 * 获取排行榜缓存日期
	 * @param channelTag
	 * @return
	 */
	public long getRankCacheDate(String channelTag) {
		// A tag that was never saved reads as 0, which getRankCache treats as expired.
		return getLong(RANK_CACHE_DATE_KEY+channelTag, 0);
	}

	public void setRankCacheDate(String channelTag, long data) {
		saveLong(RANK_CACHE_DATE_KEY+channelTag, data);
	}

	/**
	 * 获取排行榜数据
	 * @param channelTag
	 * @return
	 */
	public String getRankCache(String channelTag) {
		// Unlike the other items, this getter applies the TTL itself and returns an empty string
		// once the two-hour window has passed, even though the stored data remains.
		if(System.currentTimeMillis() - getRankCacheDate(channelTag) > RANK_CACHE_TTL){
			return "";
		} else {
			return getString(RANK_CACHE_KEY+channelTag, "");
		}
	}

	/**
	 * Saving data does not refresh its date, so a caller must also call setRankCacheDate;
	 * otherwise getRankCache keeps returning an empty string.
	 */
	public void setRankCache(String channelTag, String data) {
		saveString(RANK_CACHE_KEY+channelTag, data);
	}


	/**
	 * 独立页面筛选缓存
	 */
	private static final String SX_CACHE_KEY = "sx_cache";
	/**
	 * The filter TTL of 60*60*24*7*1000 is 604,800,000 ms, seven days, which still fits in an int.
	 */
	private static final String SX_CACHE_DATE_KEY = "sx_cache_date";


	/**
	 * 筛选缓存保存时间 默认7天
	 */
	public static long SX_CACHE_TTL = 60*60*24*7*1000;

	/**
	 * 获取筛选缓存日期
	 * 
	 * @return
	 */
	public long getSxCacheDate() {
		return getLong(SX_CACHE_DATE_KEY, 0);
	}

	/**
	 * 保存当前筛选缓存日期
	 */
	public void setSxCacheDate(long data) {
		saveLong(SX_CACHE_DATE_KEY, data);
	}

	/**
	 * 是否过期<br>
	 * true:过期,false:没过期
	 * @return
	 */
	public boolean isSxCacheExpired() {
		// Returns true when no date has been saved, because getSxCacheDate then gives 0.
		return System.currentTimeMillis() - getSxCacheDate() > SX_CACHE_TTL;
	}

	/**
	 * 获取筛选数据
	 * 
	 * @return jsonObject
	 */
	public String getSxCache() {
		// Falls back to DefaultConfig.filterOptions while nothing is cached.
		return getString(SX_CACHE_KEY, DefaultConfig.filterOptions);
	}

	public void setSxCache(String data) {
		saveString(SX_CACHE_KEY, data);
	}
	
	
	/**
	 * 搜索热词
	 */
	private static final String HOT_SEARCH_CACHE_KEY = "hot_search_cache";
	/**
	 * The hot-search TTL is one day, 86,400,000 ms.
	 */
	private static final String HOT_SEARCH_CACHE_DATE_KEY = "hot_search_cache_date";

	/**
	 * 搜索热词缓存生命时间 默认一天
	 */
	public static long HOT_SEARCH_CACHE_TTL = 60*60*24*1000;

	/**
	 * 获取搜索热词缓存
	 * 
	 * @return
	 */
	public String getHotSearchCache() {
		// Falls back to DefaultConfig.itemList while the key is unsaved.
		return getString(HOT_SEARCH_CACHE_KEY, DefaultConfig.itemList);
	}

	public void setHotSearchCache(String data) {
		saveString(HOT_SEARCH_CACHE_KEY, data);
	}

	/**
	 * 获取搜索热词缓存日期
	 * @return
	 */
	public long getHotSearchCacheDate() {
		return getLong(HOT_SEARCH_CACHE_DATE_KEY, 0);
	}

	public void setHotSearchCacheDate(long time) {
		saveLong(HOT_SEARCH_CACHE_DATE_KEY, time);
	}
	
	/**
	 * 搜索热词缓存到期
	 * 
	 * @return
	 */
	public boolean isHotSearchCacheExpired() {
		// Callers decide whether to refetch; this only compares the saved date with the current
		// time.
		return System.currentTimeMillis() - getHotSearchCacheDate() > HOT_SEARCH_CACHE_TTL;
	}
	
}
