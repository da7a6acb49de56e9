/*
 * The activity reads the task from its intent and caches the keyword, target package, config JSON
 * and status. It builds every view in code and creates the market dialogs, then sets the app
 * header, the action label and the apply state. When the task is already applied for, it starts
 * the countdown. The listeners, dialog callbacks and runnables each receive this activity and work
 * through its package-private fields and methods. onPause queues the foreground-app check on the
 * shared RequestHolder handler, so onDestroy must remove it from there as well as clear this
 * activity's own handler.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.market.MarketDialog;
import com.drabevia.sdk.mdsdk.market.MarketDownloadDialog;
import com.drabevia.sdk.mdsdk.market.MarketTipDialog;
import com.drabevia.sdk.mdsdk.market.MdTitleBar;
import com.drabevia.sdk.mdsdk.market.TaskCheckView;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ImageLoader;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

import java.util.Locale;

/**
 * A market (app-store search) task, extra "adData": apply, search the keyword in the market,
 * install and open the app before the countdown ends, then check the task.
 */
public class MarketDetailActivity extends Activity {
    AdData adData;
    AdData appInfo;
    /**
     * All three start as the same AdData object, set in onCreate; market name, package and timeout
     * are read through marketInfo.
     */
    AdData marketInfo;
    /**
     * Set from marketInfo's timeout in onCreate when status is 1.
     */
    int remainingSeconds;
    /** 1 once the task is applied for. */
    int status;
    /**
     * Runs countdownTask on the main thread; onDestroy clears every callback on it.
     */
    final Handler handler = new Handler();
    String keyword;
    String targetPackage;
    /**
     * Copied from the AdManager singleton once at creation.
     */
    String marketConfig;
    boolean openInstalledApp;
    boolean downloading;

    Button applyButton;
    Button actionButton;
    Button cancelButton;
    View statusView;
    TextView countdownText;
    TaskCheckView taskView;
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;

    MarketDialog marketDialog;
    MarketTipDialog marketStatusDialog;
    TipDialog usageDialog;
    ActivityHolder taskLoader;
    MarketLauncher marketLauncher;
    MarketDownloader marketDownloader;
    private CountdownTask countdownTask;
    /**
     * Non-null once onPause has queued the check; the null test stops later pauses from queuing it
     * again.
     */
    private TopAppCheckRunnable topAppCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adData = (AdData) getIntent().getSerializableExtra("adData");
        // Without the extra nothing below can work, so the activity closes before touching any
        // field or view.
        if (adData == null) {
            finish();
            return;
        }
        appInfo = adData;
        marketInfo = adData;
        keyword = adData.getKeyword();
        targetPackage = adData.getPackage_name();
        marketConfig = AdManager.getInstance(this).configJson;
        status = adData.getStatus();
        taskLoader = new ActivityHolder(this);
        marketLauncher = new MarketLauncher();
        marketDownloader = new MarketDownloader();
        countdownTask = new CountdownTask(this);
        // Must run before updateAppInfo and refreshTask, which write to the views it creates.
        buildViews();
        marketDialog = new MarketDialog(this, "需要在" + marketInfo.getMarketName() + "中完成任务，是否继续？",
                new MarketInstallCallback(this));
        marketStatusDialog = new MarketTipDialog(this, "该任务暂时无法在当前设备完成", new MarketDialogCallback(this));
        // Market package comes from marketInfo, so the label reflects the market app's install
        // state at this moment.
        updateAppInfo(appInfo, marketInfo.getMarketPackage());
        refreshTask();
        // The countdown restarts from the full timeout, not from any time left over from an
        // earlier visit.
        if (status == 1) {
            remainingSeconds = marketInfo.getTimeout();
            startCountdown();
        }
    }

    /**
     * Sizes and paddings below are raw pixels, not density-scaled; every button listener receives
     * this activity so it can call back into it.
     */
    private void buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MdTitleBar titleBar = new MdTitleBar(this);
        titleBar.setTitleText("应用市场任务");
        titleBar.setOnBackClickListener(new MdTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        root.addView(titleBar);
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(32, 32, 32, 32);
        iconView = new ImageView(this);
        body.addView(iconView, new LinearLayout.LayoutParams(160, 160));
        nameView = new TextView(this);
        body.addView(nameView);
        descView = new TextView(this);
        body.addView(descView);
        applyButton = new Button(this);
        applyButton.setText("申请任务");
        applyButton.setOnClickListener(new InstallButtonClickListener(this));
        body.addView(applyButton);

        // Groups the countdown, market button, open-app button, task check and cancel button so
        // refreshTask can show or hide them together.
        LinearLayout statusLayout = new LinearLayout(this);
        statusLayout.setOrientation(LinearLayout.VERTICAL);
        countdownText = new TextView(this);
        statusLayout.addView(countdownText);
        actionButton = new Button(this);
        actionButton.setOnClickListener(new MarketOpenClickListener(this));
        statusLayout.addView(actionButton);
        Button openAppButton = new Button(this);
        openAppButton.setText("打开应用");
        // The open-app button is wired to MarketCopyClickListener.
        openAppButton.setOnClickListener(new MarketCopyClickListener(this));
        statusLayout.addView(openAppButton);
        taskView = new TaskCheckView(this);
        taskView.setTaskCheckListener(new CheckTaskCallback(this));
        statusLayout.addView(taskView);
        cancelButton = new Button(this);
        cancelButton.setText("取消任务");
        cancelButton.setOnClickListener(new TaskCancelClickListener(this));
        statusLayout.addView(cancelButton);
        statusView = statusLayout;
        body.addView(statusLayout);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);
        // Zero height with weight 1 lets the scroll area take all height left under the title bar.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Shows the app and what the market button will do: search in the market, or download it first.
     */
    void updateAppInfo(AdData info, String marketPackage) {
        nameView.setText(info.getName());
        // A null keyword or description becomes an empty string rather than the text "null".
        descView.setText("在" + marketInfo.getMarketName() + "搜索“" + (keyword == null ? "" : keyword)
                + "”，下载并打开" + info.getName() + "\n" + (info.getDescription() == null ? "" : info.getDescription()));
        // With no logo the icon view is left empty.
        if (!TextUtils.isEmpty(info.getLogo())) {
            ImageLoader.load(info.getLogo(), iconView);
        }
        // Installed market: the button searches in it; otherwise the button offers to download the
        // market first.
        if (AppInstallChecker.isAppInstalled(this, marketPackage)) {
            actionButton.setText("去" + marketInfo.getMarketName() + "搜索");
        } else {
            actionButton.setText("下载" + marketInfo.getMarketName());
        }
    }

    void refreshTask() {
        // Status 1 disables apply and shows the status section; any other value does the reverse.
        applyButton.setEnabled(status != 1);
        statusView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    void startCountdown() {
        // Removing first means repeated calls leave at most one pending run from this method.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    void showGuide() {
        ToastUtils.show(this, "请先开启有权查看使用情况权限，再到" + marketInfo.getMarketName() + "搜索“" + keyword + "”");
    }

    void copyToClipboard(String label, String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Does nothing when the clipboard service or the text is null.
        if (cm != null && text != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /**
     * Seconds as mm:ss, e.g. 125 gives "02:05".
     */
    static String formatTime(int seconds) {
        // Minutes are not capped, so 3725 gives 62 and 5, shown as "62:05"; Locale.ROOT keeps
        // ASCII digits.
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Leaving for the market starts polling for the target app in front, once per page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only an applied task is polled; the first check runs 5000 ms later on RequestHolder's
        // main-thread handler, not on this activity's handler.
        if (status == 1 && topAppCheck == null) {
            RequestHolder holder = AdManager.getInstance(this).requestHolder;
            topAppCheck = new TopAppCheckRunnable(holder, adData, new UiThreadCallBack(taskLoader));
            holder.handler.postDelayed(topAppCheck, 5000);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (topAppCheck != null) {
            // That handler is shared and outlives this activity, so the pending check has to be
            // taken off it here.
            AdManager.getInstance(this).requestHolder.handler.removeCallbacks(topAppCheck);
        }
        super.onDestroy();
    }

    /**
     * Opens the market app on a search for the keyword (copied to the clipboard before).
     */
    class MarketLauncher {
        /**
         * Builds a market search intent with the keyword URL-encoded (null becomes empty) and pins
         * it to the market package.
         */
        void openMarket(String rank, String config) {
            String marketPackage = marketInfo.getMarketPackage();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(keyword == null ? "" : keyword)));
            intent.setPackage(marketPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // No match means the market app is absent or cannot handle the search URI, so it is
            // just launched by package instead.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppInstallChecker.launchApp(MarketDetailActivity.this, marketPackage);
            }
        }
    }

    /**
     * Offers to download the market app; DownloadCallback does the download.
     */
    class MarketDownloader {
        void startDownload() {
            // A new dialog is created and shown on each call.
            new MarketDownloadDialog(MarketDetailActivity.this, "需要先安装" + marketInfo.getMarketName() + "，是否下载？",
                    new DownloadCallback(MarketDetailActivity.this)).show();
        }
    }
}
