/*
 * Handles the market download dialog. onDownload marks the detail activity as downloading and
 * shows a long toast with the market name. It then starts a DownloadTask on TaskRunner with the
 * market URL, name, id and package plus the system DownloadManager. Cancel does nothing.
 */
package com.drabevia.sdk.mdsdk;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.Toast;

/**
 * 市场下载弹窗的下载按钮回调。
 */
class DownloadCallback implements com.drabevia.sdk.mdsdk.market.MarketDownloadDialog.DownloadListener {

    private final MarketDetailActivity activity;

    DownloadCallback(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownload() {
        activity.downloading = true;

        Toast.makeText(activity,
                "正在下载" + activity.marketInfo.getMarketName(),
                Toast.LENGTH_LONG).show();

        // 起一个 DownloadTask 后台下载市场 APK
        DownloadManager dm = (DownloadManager) activity.getSystemService(
                Context.DOWNLOAD_SERVICE);
        TaskRunner.run(new DownloadTask(
                activity,
                activity.marketInfo.getMarketUrl(),
                activity.marketInfo.getMarketName(),
                dm,
                activity.marketInfo.getId(),
                "market",
                activity.marketInfo.getMarketPackage()));
    }

    @Override
    public void onCancel() {
        // 取消按钮不做额外动作
    }
}
