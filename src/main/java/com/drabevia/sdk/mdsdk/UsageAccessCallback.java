/*
 * Tip dialog action after the user returns from usage access settings: without the permission it
 * toasts and closes the dialog, otherwise it runs the guard's callback and registers a market task
 * for the package with status 0.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.common.TaskManager;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

class UsageAccessCallback implements TipDialog.DialogCallback {
    final UsageAccessGuard runner;

    UsageAccessCallback(UsageAccessGuard guard) {
        this.runner = guard;
    }

    @Override
    public void onAction() {
        boolean isGetUsageOk = AppInstallChecker.hasUsagePermission(runner.activity);
        if (!isGetUsageOk) {
            ToastUtils.show(runner.activity, "还没有设置好哦");
            runner.manager.tipDialog.dismiss();
        } else {
            runner.callback.onAction();
            // The task record is added only after the guard's callback has run.
            TaskInfo info = new TaskInfo();
            info.setPackageName(runner.packageName);
            info.setType("market");
            info.setStatus(0);
            TaskManager.addTask(info);
        }
        runner.manager.tipDialog.dismiss();
    }
}
