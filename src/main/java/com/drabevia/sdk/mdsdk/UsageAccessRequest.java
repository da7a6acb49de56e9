/*
 * Same first step as SettingsGuideTask, but it checks only whether usage access is granted, not
 * whether the device supports it. Without the grant, it opens the usage-access settings and posts
 * SettingsTipRunnable after 1200 ms. It also switches the dialog callback to
 * StoragePermissionCheck for the next press. With the grant, the press does nothing.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.common.AdData;

class UsageAccessRequest implements TipDialog.DialogCallback {
    final AdManager host;
    final Activity activity;
    final String tipName;
    final AdData adData;
    final int taskType;

    UsageAccessRequest(AdManager manager, Activity activity, String tipName, AdData adData, int taskType) {
        this.host = manager;
        this.activity = activity;
        this.tipName = tipName;
        this.adData = adData;
        this.taskType = taskType;
    }

    @Override
    public void onAction() {
        if (!AppInstallChecker.hasUsagePermission(activity)) {
            activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            Intent intent = new Intent(activity, TipActivity.class);
            intent.putExtra("name", tipName);
            // TipActivity starts here only above API 24; on 24 and below this method does not
            // start it.
            if (Build.VERSION.SDK_INT > 24) {
                activity.startActivity(intent);
            }
            new Handler().postDelayed(new SettingsTipRunnable(this), 1200);
            host.tipDialog.setCallback(new StoragePermissionCheck(this));
        }
    }
}
