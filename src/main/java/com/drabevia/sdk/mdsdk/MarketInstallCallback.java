/*
 * Handles confirmation in the market dialog. It applies for the task unless the target app is
 * installed and its installed flag is 0; in that case it shows the reinstall toast instead.
 * Separately, it starts the market download when the market app is missing, and in every case it
 * reports status "2" through the market-monitor constructor.
 */
package com.drabevia.sdk.mdsdk;


import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;
import com.drabevia.sdk.mdsdk.market.MarketDialog.ConfirmListener;

class MarketInstallCallback implements ConfirmListener {
    final MarketDetailActivity activity;

    MarketInstallCallback(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Not installed applies; installed with flag 1 applies; only installed with flag 0 shows
        // the toast.
        if (!AppInstallChecker.isAppInstalled(activity, activity.adData.getPackage_name()) || activity.adData.getInstalled() != 0) {
            AdManager.getInstance(activity).applyTask(activity, new ApplyResultCallback(this), activity.adData);
        } else {
            ToastUtils.show(activity, "系统检测到已经安装了该应用，建议卸载后到应用市场重新安装");
        }
        if (!AppInstallChecker.isAppInstalled(activity, activity.adData.getMarketPackage())) {
            activity.marketDownloader.startDownload();
        }
        TaskRunner.run(new AdRecordReporter(activity, activity.adData.getId(), "2", activity.adData.getPackage_name()));
    }

    @Override
    public void onCancel() {
    }
}
