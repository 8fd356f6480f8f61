/*
 * Holds the fixed endpoint addresses the app uses and builds a map of app and device details.
 * getCommonParams returns a new map on each call, so a caller can add its own keys without
 * changing what other callers get.
 */
package com.lorvidor.melonmedia.rescourse;

import com.quavinor.utils.AppContext;
import com.quavinor.utils.NetStateUtil;

import java.util.HashMap;

public class MelonUrls {
	public static final String indexBannerUrl="http://jokeapi.mediasite.example/Newvideoapi/indexbanner";
	public static final String channelUrl="http://jokeapi.mediasite.example/Newvideoapi/videochannel";
	public static final String videoIndexUrl="http://jokeapi.mediasite.example/Newvideoapi/videoindex";
	public static final String videoInfoUrl="http://jokeapi.mediasite.example/Newvideoapi/getvideoinfo";
	public static final String videoListUrl="http://jokeapi.mediasite.example/Newvideoapi/videolist";
	public static final String rankListUrl="http://jokeapi.mediasite.example/Newvideoapi/ranklist";
	public static final String videoTypeUrl="http://jokeapi.mediasite.example/Newvideoapi/videotype";
	/**
	 * Differs from videoInfoUrl only in the lowercase first path segment.
	 */
	public static final String videoInfoAltUrl="http://jokeapi.mediasite.example/newvideoapi/getvideoinfo";
	public static final String hotSearchUrl="http://jokeapi.mediasite.example/Newvideoapi/hotsearch";
	/**
	 * Ends with a question mark, so a query string can be appended directly.
	 */
	public static final String dataByMapUrl="http://jokeapi.mediasite.example/Newvideoapi/getdatabymap?";
	public static final String siteUrl="http://www.mediasite.example";
	public static final String videoPlayFormatUrl="http://jokeapi.mediasite.example/Newvideoapi/videoplayformat";
	public static final String visionListUrl="http://jokeapi.mediasite.example/vcontrol/getvisionlist";
	/**
	 * Holds a {0} placeholder, so it is a template that needs that placeholder filled before use.
	 */
	public static final String searchUrl="http://www.soku.com/search_video/q_{0}?f=1&kb=04113010yv41000__&_rp=1alu9of592jvb";
	public static final String videoPathUrl="http://jokeapi.mediasite.example/Newvideoapi/getvideopath";

	public static HashMap<String, String> getCommonParams() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("appname", AppContext.getAppName());
		params.put("appver", AppContext.getAppVersion());
		params.put("platform", AppContext.getPlatform());
		params.put("model", AppContext.getModel());
		params.put("operator", AppContext.getOperator());
		params.put("sysver",AppContext.getSystemVersion());
		// The network type is read at call time, so each map reflects the connection when it was
		// built.
		params.put("cellnet", NetStateUtil.getNetworkType());

		return params;
		
	}
	



}
