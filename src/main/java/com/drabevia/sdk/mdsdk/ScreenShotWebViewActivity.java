/*
 * The page loads in a WebView with JavaScript and DOM storage on, under a title bar whose back
 * handling goes to TitleBarBackListener. File requests from the page reach openFileChooser, and
 * onActivityResult answers filePathCallback with the picked image or null. A receiver for the
 * "FINISH_ACTIVITY" action closes the activity; it is registered in onCreate and unregistered in
 * onDestroy, and the WebView is freed through JsWebActivity.destroyWebView.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.drabevia.sdk.mdsdk.market.MdTitleBar;

/**
 * The screenshot (high-price) task page: extra "webview_url" and an optional "TITLE". The page
 * picks screenshots through the file chooser; its "finishPage" call closes every such page.
 */
public class ScreenShotWebViewActivity extends Activity {
    /**
     * Matched in onActivityResult to tell this chooser's result apart from others.
     */
    private static final int REQUEST_FILE = 1;

    /**
     * Pending answer to the page's file request; WebView expects exactly one value per request, so
     * it is cleared after answering.
     */
    ValueCallback<Uri[]> filePathCallback;
    private WebView webView;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MdTitleBar titleBar = new MdTitleBar(this);
        String title = getIntent().getStringExtra("TITLE");
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "高价任务" : title);
        titleBar.setOnBackClickListener(new TitleBarBackListener(this));
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ScreenShotWebViewClient(this));
        webView.setWebChromeClient(new FileChooserWebChromeClient(this));
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        IntentFilter filter = new IntentFilter("FINISH_ACTIVITY");
        // From Android 13 the exported flag can be given; RECEIVER_NOT_EXPORTED accepts the
        // broadcast only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
        String url = getIntent().getStringExtra("webview_url");
        // Without the extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no pending request, are ignored.
        if (requestCode != REQUEST_FILE || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // Cancel or an empty result leaves null, which tells WebView no file was chosen; only the
        // single data URI is passed on.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and leaves the activity only at its first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; skipping it would leak the receiver.
        unregisterReceiver(finishReceiver);
        JsWebActivity.destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }
}
