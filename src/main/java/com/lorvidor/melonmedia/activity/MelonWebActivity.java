/*
 * Shows a web page inside the app. The title and a URL-encoded address come from the launching
 * intent's extras, and the address is decoded and loaded into the web view. An animated indicator
 * is visible while a page loads. The inner client keeps link navigation inside the view and shows
 * or hides the indicator as pages start and finish. Pause and resume are passed on to the web
 * view, and either the header's back button or the back key closes the screen.
 */
package com.lorvidor.melonmedia.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.melonmedia.R;
import com.quavinor.utils.NetStateUtil;
import com.quavinor.utils.WebViewUtil;
import com.quavinor.widgets.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MelonWebActivity extends BaseActivity implements View.OnClickListener {
	WebView webView;
	TextView titleView;
	ImageView progressView;
	ImageButton goBackButton;
	ImageButton optionButton;
	Bundle extras;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_melonweb);
		extras = getIntent().getExtras();
		initViews();
	} 

	private void initViews() {
		progressView=(ImageView) findViewById(R.id.melon_progress);
		goBackButton=(ImageButton) findViewById(R.id.upbanner3_goBack);
		goBackButton.setOnClickListener(this);
		optionButton=(ImageButton) findViewById(R.id.upbanner3_option);
		webView=(WebView) findViewById(R.id.melon_web);
		optionButton.setVisibility(View.INVISIBLE);
		titleView=(TextView) findViewById(R.id.upbanner3_title);
		WebViewUtil.initWebView(this, webView);
		if(extras!=null){
			String title=extras.getString("title");
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
			String url=extras.getString("url");
			// An empty or missing url falls back to a fixed default address, so a page is always
			// requested once the network check passes.
			url=!TextUtils.isEmpty(url)?url:"http://www.videosite.example";
			if(NetStateUtil.isNetworkAvailable()){
				try {
					// The extra is URL-encoded; decoding turns, for example, "%3A%2F%2F" into
					// "://" before the address is loaded.
					webView.loadUrl(URLDecoder.decode(url, "utf-8"));
					webView.setWebViewClient(new MelonWebViewClient());//这里加一个WebViewClient否则点击页面的链接时会默认调起系统浏览器。  
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				Toast.makeText(this, "当前无网络，请连接网络再试...",Toast.LENGTH_SHORT).show();
			}
		}
		// Starts the indicator's frame animation once here; the page callbacks below only change
		// the view's visibility and never restart it.
		AnimationDrawable animationDrawable=(AnimationDrawable) progressView.getBackground();
		if(animationDrawable!=null&&!animationDrawable.isRunning()){
			animationDrawable.start();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upbanner3_goBack:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		// Pausing the web view together with the activity suspends its processing while the screen
		// is hidden; onResume below undoes this.
		webView.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		webView.onResume();
	}

	private class MelonWebViewClient extends WebViewClient{
	
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		    // The default answer is false, which lets this web view load the clicked address
		    // itself.
		    return super.shouldOverrideUrlLoading(view, url); 
	    }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Replacing the content with an empty page before finishing stops the current page's
			// content from running on.
			webView.loadData("", "text/html; charset=UTF-8", null);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
