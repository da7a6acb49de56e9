/*
 * Passes a WebView file-chooser request to ScreenShotWebViewActivity. The callback is stored on
 * the activity before the chooser opens, so the result can be delivered through it. Returning true
 * tells WebView the request is being handled.
 */
package com.drabevia.sdk.mdsdk;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FileChooserWebChromeClient extends WebChromeClient {
    final ScreenShotWebViewActivity activity;

    FileChooserWebChromeClient(ScreenShotWebViewActivity screenShot) {
        this.activity = screenShot;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.activity.filePathCallback = valueCallback;
        this.activity.openFileChooser();
        return true;
    }
}
