/*
 * Click handler for the MarketDetailActivity install button that chooses between a dialog, a
 * toast, or applying for the task through AdManager. When usage access is supported but not
 * granted, it instead asks AdManager to check the permission, and UsageGrantedInstallCallback
 * resumes the apply flow afterwards.
 */
package com.drabevia.sdk.mdsdk;

import android.view.View;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ConfigUtils;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

class InstallButtonClickListener implements View.OnClickListener {
    final MarketDetailActivity activity;

    InstallButtonClickListener(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adData.getMarketStatus() == 1) {
            activity.marketStatusDialog.show();
        } else {
            // Blocks the apply when the target app is already installed and the ad data's
            // installed flag is 0.
            if (AppInstallChecker.isAppInstalled(activity, activity.adData.getPackage_name()) && activity.adData.getInstalled() == 0) {
                ToastUtils.show(activity, "系统检测到已经安装了该应用，建议卸载后到应用市场重新安装");
            } else if (!AppInstallChecker.isUsageAccessSupported(activity) || AppInstallChecker.hasUsagePermission(activity)) {
                if (AppInstallChecker.isAppInstalled(activity, activity.adData.getMarketPackage())) {
                    AdManager.getInstance(activity).applyTask(activity, new TaskResultCallBack(InstallButtonClickListener.this), activity.adData);
                } else {
                    activity.marketDialog.show();
                }
            } else {
                AdManager.getInstance(activity).checkUsagePermission(activity, new UsageGrantedInstallCallback(this), ConfigUtils.getPackageName(activity));
            }
            // Runs in the background for every click not diverted by market status 1, including
            // the already-installed toast case.
            TaskRunner.run(new AdRecordReporter(activity, activity.adData.getId(), "2", activity.adData.getPackage_name()));
        }
    }
}
