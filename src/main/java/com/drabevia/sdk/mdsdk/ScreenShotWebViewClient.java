/*
 * Intercepts links in the screenshot WebView that use the mdtec scheme and treats them as
 * commands; links with other schemes load normally. A jumpNewPage link opens a new
 * ScreenShotWebViewActivity with the text after pageUrl= and an optional title. A finishPage link
 * broadcasts FINISH_ACTIVITY. Any other mdtec link is consumed with no action, because the method
 * returns true.
 */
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
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        DebugLogger.debug("webview", "shouldOverrideUrlLoading url:" + url);
        Uri uri = Uri.parse(url);
        if (!uri.getScheme().equals("mdtec")) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        if (url.contains("jumpNewPage")) {
            // The text after pageUrl= is taken as is, without decoding; when pageUrl= is absent,
            // the whole mdtec URL becomes the page URL.
            String pageUrl = url.split("pageUrl=").length > 1 ? url.split("pageUrl=")[1] : url;
            Intent intent = new Intent(activity, ScreenShotWebViewActivity.class);
            intent.putExtra("webview_url", pageUrl);
            // The title comes from the parsed query, so it is decoded, unlike pageUrl; an empty
            // title leaves the extra unset.
            if (!TextUtils.isEmpty(uri.getQueryParameter("title"))) {
                intent.putExtra("TITLE", "" + uri.getQueryParameter("title"));
            }
            activity.startActivity(intent);
        } else if (url.contains("finishPage")) {
            Intent finishIntent = new Intent();
            finishIntent.setAction("FINISH_ACTIVITY");
            activity.sendBroadcast(finishIntent);
        }
        return true;
    }
}
