/*
 * Each launch first starts monitoring, then opens the app if installed, else downloads it or asks
 * the user to install it.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

/**
 * Opens the task's app, or downloads it when missing, and starts monitoring the task.
 */
class TaskLauncher {
    final AdManager manager;

    TaskLauncher(AdManager manager) {
        this.manager = manager;
    }

    void launch(Activity activity, AdData data) {
        // Monitoring starts before any branch, even when the app can be neither opened nor
        // downloaded.
        manager.startMonitor();
        if (AppInstallChecker.isAppInstalled(activity, data.getPackage_name())) {
            AppInstallChecker.launchApp(activity, data.getPackage_name());
        } else if (!TextUtils.isEmpty(data.getDownload_link())) {
            ToastUtils.show(activity, "开始下载" + data.getName());
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download runs on TaskRunner with the task id and package name passed along.
            TaskRunner.run(new DownloadTask(activity, data.getDownload_link(), data.getName(), dm,
                    data.getId(), "task", data.getPackage_name()));
        } else {
            ToastUtils.show(activity, "请先安装" + data.getName());
        }
    }
}
