/*
 * Handles a press of the permission dialog's button. If usage access is unsupported or already
 * granted, the activity finishes. Otherwise it opens the usage access settings and shows
 * TipActivity with the tip name. It then schedules SettingsTipTask for 1200 ms later and swaps the
 * dialog callback to SettingsCheckCallback, so the next press checks whether access was granted.
 */
package com.drabevia.sdk.mdsdk;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

/**
 * 引导对话框按钮的回调。需要授权时跳转到系统设置中的
 * 「使用情况访问」页（{@code ACTION_USAGE_ACCESS_SETTINGS}），同时弹出带应用名的 TipActivity，
 * 延时 1200ms 把对话框按钮文字改为「设置好了」，并给对话框装上二次校验回调；
 * 否则直接结束页面。
 */
class PermissionCheckCallback implements TipDialog.DialogCallback {

    /** 持有 PermissionActivity，用于启动 Intent 与延时任务 */
    final PermissionActivity activity;

    /** 提示页展示的名字 */
    final String tipName;

    PermissionCheckCallback(PermissionActivity activity, String tipName) {
        this.activity = activity;
        this.tipName = tipName;
    }

    @Override
    public void onAction() {
        // 不支持或已授予使用情况访问权限时直接结束页面
        if (!AppInstallChecker.isUsageAccessSupported(activity.activity)
                || AppInstallChecker.hasUsagePermission(activity.activity)) {
            activity.finish();
            return;
        }

        // (1) 跳到系统「使用情况访问」设置页
        activity.activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));

        // (2) Android 7.0 以上立即弹出提示页，更低版本由 SettingsTipTask 延时弹出
        Intent aty = new Intent(activity.activity, TipActivity.class);
        aty.putExtra("name", tipName);
        // API 24 itself is not covered here; SettingsTipTask's <= N check handles it, so each
        // version shows the tip exactly once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            activity.activity.startActivity(aty);
        }

        // (3) 1200ms 后把对话框按钮改为「设置好了」
        new Handler().postDelayed(new SettingsTipTask(this), 1200L);

        // (4) 给对话框装载「二次校验」回调
        activity.dialog.setCallback(new SettingsCheckCallback(this));
    }
}
