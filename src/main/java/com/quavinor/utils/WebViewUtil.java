/*
 * Applies one shared set of WebView settings for the app's web pages.
 */
package com.quavinor.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView的通用设置
 */
public class WebViewUtil {

	/**
	 * JavaScript and DOM storage on, pages fitted to the screen, and links opened in this WebView
	 * rather than the system browser.
	 */
	public static void initWebView(Activity activity, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// A plain WebViewClient is enough: once any client is set, link navigation stays in the
		// WebView instead of launching a browser.
		webView.setWebViewClient(new WebViewClient());
	}
}
