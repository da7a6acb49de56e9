/*
 * Second press of the usage-access guide dialog. Without the permission, it shows a toast and
 * closes the dialog. With it, it registers a market TaskInfo with TaskManager (market app package,
 * from "market", type 0), then asks marketTaskHandler to start the market task with the original
 * ad and callback.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ConfigUtils;
import com.drabevia.sdk.mdsdk.util.ToastUtils;
import com.drabevia.sdk.mdsdk.common.TaskManager;

class SetupFinishedCallback implements TipDialog.DialogCallback {
    final SettingsGuideTask task;

    SetupFinishedCallback(SettingsGuideTask task) {
        this.task = task;
    }

    @Override
    public void onAction() {
        if (!AppInstallChecker.hasUsagePermission(task.activity)) {
            ToastUtils.show(task.activity, "还没有设置好哦");
            this.task.manager.tipDialog.dismiss();
        } else {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setPackageName(ConfigUtils.getMarketPackageName(task.activity));
            taskInfo.setFrom("market");
            taskInfo.setTaskType(0);
            TaskManager.setTask(taskInfo);
            task.manager.marketTaskHandler.startMarketTask(task.activity, task.adData, task.callback);
        }
        // Runs on both branches, so dismiss is called twice when the permission is missing.
        task.manager.tipDialog.dismiss();
    }
}
