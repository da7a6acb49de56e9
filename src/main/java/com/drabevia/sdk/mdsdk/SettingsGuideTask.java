/*
 * First press of the usage-access guide dialog. It acts only when the device supports usage access
 * and the permission is not yet granted. It opens the system settings and TipActivity, swaps the
 * dialog callback to SetupFinishedCallback at once, and after 1200 ms relabels the button. When
 * access is granted or unsupported, the press does nothing.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.common.AdData;

class SettingsGuideTask implements TipDialog.DialogCallback {
    final AdManager manager;
    final Activity activity;
    final String taskName;
    final AdData adData;
    final CommonCallBack callback;

    SettingsGuideTask(AdManager manager, Activity activity, String taskName, AdData adData, CommonCallBack commonCallBack) {
        this.manager = manager;
        this.activity = activity;
        this.taskName = taskName;
        this.adData = adData;
        this.callback = commonCallBack;
    }

    @Override
    public void onAction() {
        if (AppInstallChecker.isUsageAccessSupported(this.activity) && !AppInstallChecker.hasUsagePermission(this.activity)) {
            this.activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            Intent intent = new Intent(this.activity, TipActivity.class);
            intent.putExtra("name", taskName);
            // Above API 24, TipActivity starts right after the settings screen; on 24 and below,
            // TipActivityLaunchRunnable starts it after the delay instead, so exactly one launch
            // happens either way.
            if (Build.VERSION.SDK_INT > 24) {
                this.activity.startActivity(intent);
            }
            new Handler().postDelayed(new TipActivityLaunchRunnable(this), 1200);
            manager.tipDialog.setCallback(new SetupFinishedCallback(this));
        }
    }
}
