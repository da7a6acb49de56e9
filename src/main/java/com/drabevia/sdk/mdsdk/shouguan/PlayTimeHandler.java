/*
 * Counts played seconds for VideoWebview. Each what=1 message adds one to playedSeconds and posts
 * the next tick a second later. When the count equals duration, it sends the SUBMIT_TASK broadcast
 * with the seconds once and stops ticking.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class PlayTimeHandler extends Handler {
		final VideoWebview webview;
		PlayTimeHandler(VideoWebview webview)
		{
			super();
			this.webview=webview;
		}
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			if (msg.what == 1) {
				webview.playedSeconds++;
				if (webview.playedSeconds == webview.duration && !webview.finished) {
					webview.finished = true;
					Intent i = new Intent();
					i.setAction("SUBMIT_TASK");
					i.setPackage(webview.getPackageName());
					i.putExtra("DIASPLAY_TIME", webview.playedSeconds);
					webview.sendBroadcast(i);
				} else {
					sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	}
