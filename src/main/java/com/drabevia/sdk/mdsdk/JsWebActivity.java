package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.common.JsParamsBean;

/**
 * A JS web task (taskData, set before the start): browse from the start page to the target
 * page, then keep browsing for the S3 duration; the countdown starts on the first scroll.
 */
public class JsWebActivity extends Activity {
    static JsParamsBean taskData;

    final Handler handler = new Handler();
    JsParamsBean.Step currentStep;
    boolean reachedTarget;
    boolean inDurationStep;
    boolean countdownStarted;
    boolean monitorStarted;
    boolean targetMonitorStarted;
    boolean durationMonitorStarted;
    int duration;
    int progress;
    ProgressBar progressBar;
    TextView guideText;
    AdManager monitorClient;
    TimeCount timeCount;
    private WebView webView;

    /**
     * A page is the target when its URL starts with the task's target_url (on the server the pages
     * are loaded from, see ApiUrls.serverUrl).
     */
    static boolean isTargetPage(String url) {
        String target = taskData == null ? null : ApiUrls.serverUrl(taskData.getTarget_url());
        return !TextUtils.isEmpty(target) && url != null && url.startsWith(target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (taskData == null) {
            finish();
            return;
        }
        monitorClient = AdManager.getInstance(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        guideText = new TextView(this);
        guideText.setPadding(24, 24, 24, 24);
        root.addView(guideText);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebPageStateClient(this));
        webView.setOnTouchListener(new CountdownTouchListener(this));
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(ApiUrls.serverUrl(taskData.getUrl()));
    }

    /** Detaches the page's WebView from its parent, stops it and frees it; null is ignored. */
    static void destroyWebView(WebView webView) {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (timeCount != null) {
            timeCount.cancel();
        }
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

    /**
     * Fills the progress bar one step per second of the timed step.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            progress++;
            progressBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            progress = duration;
            progressBar.setProgress(progress);
            guideText.setText("任务完成");
        }
    }
}
