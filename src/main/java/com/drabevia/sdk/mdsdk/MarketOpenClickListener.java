/*
 * Drives the main button on the market detail screen through three cases in order. If the target
 * app is installed, it proceeds only when the installed flag is 1: it reports status "4", copies
 * the keyword and opens the market. If the market app is missing, it starts the download unless
 * one is already running. Otherwise it reports "4", copies the keyword and opens the market for a
 * search.
 */
package com.drabevia.sdk.mdsdk;

import android.view.View;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

class MarketOpenClickListener implements View.OnClickListener {
    final MarketDetailActivity activity;

    MarketOpenClickListener(MarketDetailActivity marketDetailActivity) {
        this.activity = marketDetailActivity;
    }

    @Override
    public void onClick(View view) {
        if (AppInstallChecker.isAppInstalled(this.activity, this.activity.adData.getPackage_name())) {
            // 点击打开按钮
            if (this.activity.adData.getInstalled() == 1) {
                // Set to true here and to false in the search branch, recording which branch
                // opened the market.
                this.activity.openInstalledApp = true;
                TaskRunner.run(new AdRecordReporter(this.activity, this.activity.adData.getId(), "4", this.activity.adData.getPackage_name()));
                this.activity.copyToClipboard("keyword", this.activity.keyword);
                this.activity.marketLauncher.openMarket("" + this.activity.adData.getRank(), this.activity.marketConfig);
            } else {
                ToastUtils.show(this.activity, "系统检测到已经安装了该应用，建议卸载后到应用市场重新安装");
            }
        } else if (!AppInstallChecker.isAppInstalled(this.activity, this.activity.adData.getMarketPackage())) {
            // While downloading is true, a click shows a toast instead of starting a second
            // download.
            if (this.activity.downloading) {
                ToastUtils.show(this.activity, "应用市场没有安装好哟");
            } else {//去应用市场
                this.activity.marketDownloader.startDownload();
            }
        } else {
            // 点击应用市场搜索按钮
            TaskRunner.run(new AdRecordReporter(this.activity, this.activity.adData.getId(), "4", this.activity.adData.getPackage_name()));
            this.activity.copyToClipboard("keyword", activity.keyword);
            this.activity.openInstalledApp = false;
            this.activity.marketLauncher.openMarket("" + this.activity.adData.getRank(), this.activity.marketConfig);
        }
    }
}
