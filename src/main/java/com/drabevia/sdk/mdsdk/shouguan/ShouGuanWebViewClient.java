package com.drabevia.sdk.mdsdk.shouguan;

import android.webkit.WebViewClient;

/**
 * Keeps the landing page's links inside its WebView.
 */
class ShouGuanWebViewClient extends WebViewClient {
    final ShouGuanWebActivity activity;

    ShouGuanWebViewClient(ShouGuanWebActivity activity) {
        this.activity = activity;
    }
}
