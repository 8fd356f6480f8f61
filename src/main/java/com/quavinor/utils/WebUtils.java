/*
 * Sends blocking HTTP requests with OkHttp and returns the response body as a string. post and get
 * both go through request, which sets the headers. For non-GET methods it turns the parameters
 * into a form body; for GET it URL-encodes them onto the query string. Both public methods return
 * null on an IOException or an unsuccessful response. execute blocks the calling thread, so
 * callers must stay off Android's main thread.
 */
package com.quavinor.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求的工具
 */
public class WebUtils {

	/**
	 * post方式上传数据
	 * 
	 * @param requestUrl
	 *            请求链接
	 * @param headerParams
	 *            header参数列表
	 * @param bodyParams
	 *            body参数列表
	 * @return 返回响应结果
	 */
	public static String post(String requestUrl, Map<String, String> headerParams, Map<String, String> bodyParams) {
		try {
			Response response = request("POST", requestUrl, headerParams, bodyParams);
			// Null is returned both when the request throws IOException and when response.isSuccessful() is
			// false.
			if (response.isSuccessful()) {
				// Reading the body as a string consumes it and closes the response.
				return response.body().string();
			}
			// Closes the unread response so its connection is released.
			response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get方式上传数据
	 * 
	 * @param requestUrl
	 *            请求地址
	 * @param headerParams
	 *            http请求头
	 * @param bodyParams
	 *            请求的参数
	 * @return 返回响应结果
	 */
	public static String get(String requestUrl, Map<String, String> headerParams, Map<String, String> bodyParams) {
		try {
			Response response = request("GET", requestUrl, headerParams, bodyParams);
			if (response.isSuccessful()) {
				return response.body().string();
			}
			response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按指定方式构造并发送请求
	 * 
	 * @param requestMethod
	 *            请求方法(post,get)
	 * @param requestUrl
	 *            请求的地址
	 * @param headerParams
	 *            http header
	 * @param bodyParams
	 *            http body
	 */
	private static Response request(String requestMethod, String requestUrl, Map<String, String> headerParams, Map<String, String> bodyParams)
			throws IOException {
		Request.Builder requestBuilder = new Request.Builder();

		// header replaces any earlier value with the same name, so each key ends up with one
		// value.
		if (headerParams != null) {
			for (Map.Entry<String, String> header : headerParams.entrySet()) {
				requestBuilder.header(header.getKey(), header.getValue());
			}
		}

		FormBody requestBody = null;
		if (bodyParams != null && !bodyParams.isEmpty()) {
			// OkHttp does not accept a body for GET, so GET parameters go into the URL instead.
			if (!"GET".equals(requestMethod)) {
				FormBody.Builder builder = new FormBody.Builder();
				for (Map.Entry<String, String> form : bodyParams.entrySet()) {
					builder.add(form.getKey(), form.getValue());
				}
				requestBody = builder.build();
			} else {
				StringBuilder sb = new StringBuilder(requestUrl);
				boolean hasParams = requestUrl.indexOf("?") > 0;
				boolean noTrailingAmpersand = !requestUrl.endsWith("&");
				if (hasParams & noTrailingAmpersand) {
					sb.append("&");
				} else if (requestUrl.indexOf("?") < 0) {
					sb.append("?");
				}
				boolean first = true;
				for (Map.Entry<String, String> form : bodyParams.entrySet()) {
					if (!first) {
						sb.append('&');
					}
					first = false;
					try {
						// URLEncoder applies form encoding, so a space becomes "+".
						sb.append(URLEncoder.encode(form.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(form.getValue(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// This should never happen
						throw new AssertionError(e);
					}
				}
				requestUrl = sb.toString();
			}
		}
		requestBuilder.url(requestUrl);
		// requestBody stays null for GET and for empty or null parameter maps.
		requestBuilder.method(requestMethod, requestBody);
		Request request = requestBuilder.build();// 开始构造发送请求
		// A new client is built for every call.
		return new OkHttpClient().newCall(request).execute();
	}
}
