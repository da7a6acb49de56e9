/*
 * Intercepts navigation in VideoWebview. URLs with the mdtec scheme are handled by host and never
 * loaded, and other URLs get default handling. finishVideoPage closes the page.
 * SGTaskReportOnClick broadcasts DOWNLOAD_H5 with the URL, fromClose and elapsed seconds.
 * jumpNewPage opens ShouGuanWebActivity with pagUrl, broadcasts jumpNewPage and closes the video
 * page.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevia.sdk.mdsdk.util.DebugLogger;

class VideoWebViewClient extends WebViewClient{
		final VideoWebview webview;
		VideoWebViewClient(VideoWebview webview)
		{
			this.webview=webview;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLogger.debug("hyw","shouldOverrideUrlLoading url:"+url);
			Uri uri = Uri.parse(url);
			if(uri.getScheme().equals("mdtec")){
				if ("finishVideoPage".equals(uri.getHost())){
					webview.finish();
				}else if("SGTaskReportOnClick".equals(uri.getHost())){
					Intent intent=new Intent();
					intent.putExtra("JS_URL_H5", url);
					intent.putExtra("fromClose",webview.getQueryParam(uri,"fromClose"));

					long elapsedMillis = System.currentTimeMillis() - webview.startTime;
					// Elapsed whole seconds since onCreate, truncated; e.g. 12,900 ms gives 12.
					// Paused time is included, unlike playedSeconds.
					int seconds = (int) (elapsedMillis / 1000);
					intent.putExtra("DIASPLAY_TIME", seconds);

					intent.setAction("DOWNLOAD_H5");
					intent.setPackage(webview.getPackageName());
					webview.sendBroadcast(intent);
				}else if("jumpNewPage".equals(uri.getHost())){
					Intent i=new Intent(webview, ShouGuanWebActivity.class);
					i.putExtra("URL",webview.getQueryParam(uri,"pagUrl"));
					webview.startActivity(i);

					Intent intent=new Intent();
					intent.setAction("jumpNewPage");
					intent.setPackage(webview.getPackageName());
					intent.putExtra("fromClose", webview.getQueryParam(uri, "fromClose"));
					webview.sendBroadcast(intent);

					webview.finish();
				}
				// Any mdtec URL is consumed, even one whose host matches none of the three above.
				return true;
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}
