/*
 * Handles the second press of the dialog button: if usage access is still missing it shows a
 * reminder toast, and then it dismisses the dialog in every case.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

/**
 * 「设置好了」按钮按下后的核验回调：
 * 未授予使用情况访问权限时先提示「还没有设置好哦」，随后总是关闭对话框。
 */
class SettingsCheckCallback implements TipDialog.DialogCallback {

    private final PermissionCheckCallback owner;

    SettingsCheckCallback(PermissionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        if (!AppInstallChecker.hasUsagePermission(owner.activity.activity)) {
            ToastUtils.show(owner.activity.activity, "还没有设置好哦");
        }
        // 不论成功失败都关闭对话框
        owner.activity.dialog.dismiss();
    }
}
