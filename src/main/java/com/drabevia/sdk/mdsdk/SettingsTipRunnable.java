/*
 * Delayed step for UsageAccessRequest: on API 24 and below it opens TipActivity with the tip name,
 * then relabels the host's tip dialog button to the done text.
 */
package com.drabevia.sdk.mdsdk;

import android.content.Intent;
import android.os.Build;

/**
 * 跳转到「使用情况访问」设置页之后延时执行的小任务：Android 7.0 及以下在此时弹出提示页，
 * 并把对话框按钮文字改为「设置好了」。
 */
class SettingsTipRunnable implements Runnable {

    private final UsageAccessRequest owner;

    SettingsTipRunnable(UsageAccessRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 仅在 Android 7.0 及以下时在这里拉起提示页
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Intent aty = new Intent(owner.activity, TipActivity.class);
            aty.putExtra("name", owner.tipName);
            owner.activity.startActivity(aty);
        }
        // 把对话框按钮文字改为「设置好了」
        owner.host.tipDialog.setButtonText("设置好了");
    }
}
