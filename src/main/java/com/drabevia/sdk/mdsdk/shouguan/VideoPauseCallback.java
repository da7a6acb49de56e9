/*
 * Receives the return value of the videoPause() script run by VideoWebview and only logs it at
 * verbose level.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.webkit.ValueCallback;

import com.drabevia.sdk.mdsdk.util.DebugLogger;

class VideoPauseCallback implements ValueCallback<String> {
        final VideoWebview webview;
        VideoPauseCallback(VideoWebview webview)
        {
            this.webview=webview;
        }
        @Override
        public void onReceiveValue(String value) {
            DebugLogger.verbose("hyw","value:"+value);
        }
    }
