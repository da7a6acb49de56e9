/*
 * Shows a landing page in a WebView under a title bar. The URL comes from the URL intent extra,
 * ShouGuanWebViewClient handles navigation, and only http or https URLs are loaded.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drabevia.sdk.mdsdk.R;
import com.drabevia.sdk.mdsdk.market.MdTitleBar;

/**
 * 收官只落地页webview
 */
public class ShouGuanWebActivity extends Activity {
    private WebView webView;
    private MdTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_guan_web);

        initWebView();

        webView.setWebViewClient(new ShouGuanWebViewClient(ShouGuanWebActivity.this));
    }

    private void initWebView() {
        titleBar = (MdTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("聚合任务");

        webView = (WebView) findViewById(R.id.web_shouguan);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the default
        // cookie policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        String url = getIntent().getStringExtra("URL");
        Log.e("hyw","ShouGuanWebActivity:"+url);
        // A missing extra gives a null scheme. That case, a URL with no scheme, or one such as
        // file: or javascript: loads nothing and leaves the page blank.
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            webView.loadUrl(url);
        }
    }
}
