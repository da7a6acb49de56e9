/*
 * Full-screen activity that plays an H5 video page and times it. onCreate loads the video_url
 * extra and takes DURATION_H5 as the target seconds. onResume runs the page's videoStart() and
 * starts one-second PlayTimeHandler ticks; onPause runs videoPause() and stops them.
 * PlayTimeHandler and VideoWebViewClient read and write the package fields playedSeconds,
 * duration, finished and startTime. Broadcasts go only to this app's package: SUBMIT_TASK once
 * when the count reaches duration, and VIDEO_CLOSE on every destroy.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drabevia.sdk.mdsdk.R;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

import java.net.URLDecoder;

/**
 * 视频webview
 */
public class VideoWebview extends Activity {
	/**视频的总时长*/
	int duration;
	/**已经播放的时长*/
	int playedSeconds;
	/**打开页面的时间*/
	long startTime;
	/**是否结束*/
	boolean finished;
	private WebView webView;
	
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_video_webview);
	     
	     webView = (WebView) findViewById(R.id.video_webview);
	        WebSettings webSettings = webView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setBlockNetworkImage(false);
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webSettings.setAllowFileAccess(true);
	        webSettings.setLoadsImagesAutomatically(true);
	        
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
	        }
	        
	        String url = getIntent().getStringExtra("video_url");
			
			// Defaults to 0 when the extra is absent.
			duration = getIntent().getIntExtra("DURATION_H5", 0);
			// Seconds count only while the activity is resumed, because onPause removes pending
			// ticks.
			playedSeconds = 0;
	        DebugLogger.debug("hyw","url:"+url+"  durationH5:"+duration);
	     
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	        {
	        	// Mixed-content mode exists from API 21; ALWAYS_ALLOW lets an https page load http
	        	// media.
	        	webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	        }
	        if (Build.VERSION.SDK_INT >= 17)
	        {
	        	 // This setting exists from API 17; false lets videoStart() begin playback without
	        	 // a tap.
	        	 webSettings.setMediaPlaybackRequiresUserGesture(false);
	        }
	        webSettings.setPluginState(WebSettings.PluginState.ON);
	        webView.loadUrl(url);

	        initWebViewClient();
	         
			// Read by VideoWebViewClient to compute the seconds sent with DOWNLOAD_H5.
			startTime = System.currentTimeMillis();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		// Starting unfinished lets PlayTimeHandler send SUBMIT_TASK once for this activity.
		finished = false;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending ticks stops PlayTimeHandler from touching this activity after it is
		// destroyed.
		timerHandler.removeCallbacksAndMessages(null);
		Intent intent = new Intent();
		intent.setAction("VIDEO_CLOSE");
		intent.setPackage(getPackageName());
		// Sent on every destroy, including those caused by finish() calls in VideoWebViewClient.
		sendBroadcast(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		playVideo();
		// Each resume posts one tick, and onPause clears all messages, so only one tick chain runs
		// at a time.
		timerHandler.sendEmptyMessageDelayed(1, 1000);
	}

	private void initWebViewClient() {
	        webView.setWebViewClient(new VideoWebViewClient(this));
	}
	@Override
	protected void onPause() {
		super.onPause();
		pauseVideo();
		timerHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Back is ignored, so within the app the page closes only through finish() calls such as those
	 * in VideoWebViewClient.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	// 调用js播放视频
	private void playVideo() {
		// evaluateJavascript exists from API 19 and hands the script result to the callback; older
		// versions run the javascript: URL through loadUrl with no result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			webView.evaluateJavascript("javascript:videoStart()",
					new VideoStartCallback(this));
		}
		else
		{
			webView.loadUrl("javascript:videoStart()");
		}
	}
	
	// 调用js停止视频
		private void pauseVideo() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				webView.evaluateJavascript("javascript:videoPause()",
						new VideoPauseCallback(this));
			}
			else
			{
				webView.loadUrl("javascript:videoPause()");
			}
		}
	
	/**
	 * Built with the no-argument Handler constructor as the activity is created, so ticks run on
	 * the main looper and touch the fields without locking.
	 */
	private Handler timerHandler=new PlayTimeHandler(this);
	
	  /**
	   * Returns "" when the parameter is absent or empty. Otherwise it decodes the value a second
	   * time, since getQueryParameter already decoded it once: https%253A becomes https%3A and
	   * then https:. If that decoding throws, the once-decoded value is returned.
	   */
	  public String getQueryParam(Uri uri, String param) {
	        String ret = "";
	        try {
	            ret = uri.getQueryParameter(param);
	            if (TextUtils.isEmpty(ret)) {
	                return "";
	            }

	            ret = URLDecoder.decode(ret);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return ret;
	    }
}
