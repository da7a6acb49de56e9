/*
 * Delayed step that PermissionCheckCallback schedules 1200 ms after opening settings. On API 24
 * and below it opens TipActivity with the tip name, covering the versions the callback skips. It
 * then relabels the dialog button for the check that SettingsCheckCallback makes on the next
 * press.
 */
package com.drabevia.sdk.mdsdk;

import android.content.Intent;
import android.os.Build;

/**
 * 跳转设置页后延时执行的小任务：Android 7.0 及以下在此时弹出提示页，
 * 并把对话框按钮文字改为「设置好了」。
 */
class SettingsTipTask implements Runnable {

    private final PermissionCheckCallback owner;

    SettingsTipTask(PermissionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 仅在 Android 7.0 及以下时在这里拉起提示页；更高版本已在 PermissionCheckCallback 中拉起
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Intent aty = new Intent(owner.activity.activity, TipActivity.class);
            aty.putExtra("name", owner.tipName);
            owner.activity.activity.startActivity(aty);
        }
        // 让按钮文字变成「设置好了」
        owner.activity.dialog.setButtonText("设置好了");
    }
}
