package com.drabevia.sdk.mdsdk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevia.sdk.mdsdk.util.DebugLogger;

import java.net.URLDecoder;

class ScreenShotWebViewClient extends WebViewClient {
    final ScreenShotWebViewActivity activity;

    ScreenShotWebViewClient(ScreenShotWebViewActivity screenShot) {
        this.activity = screenShot;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        DebugLogger.debug("webview", "shouldOverrideUrlLoading url:" + str);
        Uri parse = Uri.parse(str);
        // Only mdtec URLs are handled here. All others get the default WebView handling.
        if (!parse.getScheme().equals("mdtec")) {
            return super.shouldOverrideUrlLoading(webView, str);
        }
        if (str.contains("jumpNewPage")) {
            // The page URL is the raw text after "pageUrl=", with any "&" parameters it holds.
            // Without that marker the whole URL is passed on.
            String str2 = str.split("pageUrl=").length > 1 ? str.split("pageUrl=")[1] : str;
            Intent intent = new Intent(activity, ScreenShotWebViewActivity.class);
            intent.putExtra("webview_url", str2);
            if (!TextUtils.isEmpty(parse.getQueryParameter("title"))) {
                intent.putExtra("TITLE", "" + parse.getQueryParameter("title"));
            }
            activity.startActivity(intent);
        } else if (str.contains("finishPage")) {
            Intent intent2 = new Intent();
            intent2.setAction("FINISH_ACTIVITY");
            activity.sendBroadcast(intent2);
        }
        // Returns true for every mdtec URL, unknown actions included, so the WebView never loads
        // them.
        return true;
    }
}
