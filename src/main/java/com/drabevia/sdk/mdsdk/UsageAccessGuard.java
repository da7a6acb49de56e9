/*
 * Dialog action that sends the user to the usage access settings when the device supports them and
 * the permission is missing. It then shows TipActivity over the settings screen, at once on
 * versions above Android 7.0 and after 1.2 s through StartTipActivityRunnable otherwise. It also
 * replaces the shared tip dialog's callback with UsageAccessCallback, so the next button press
 * checks the permission.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

class UsageAccessGuard implements TipDialog.DialogCallback {
    final AdManager manager;
    final Activity activity;
    final String appName;
    final TipDialog.DialogCallback callback;
    final String packageName;

    UsageAccessGuard(AdManager manager, Activity activity, String appName, TipDialog.DialogCallback callback, String packageName) {
        this.manager = manager;
        this.activity = activity;
        this.appName = appName;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public void onAction() {
        boolean isAccess = AppInstallChecker.isUsageAccessSupported(activity);
        // Returns silently when the setting is unsupported or already granted; the stored callback
        // is not called in those cases.
        if (!isAccess) {
            return;
        }

        boolean isGetUsageOk = AppInstallChecker.hasUsagePermission(activity);
        if (isGetUsageOk) {
            return;
        }

        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        activity.startActivity(intent);

        Intent i = new Intent(activity, TipActivity.class);
        i.putExtra("name", appName);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            activity.startActivity(i);
        }
        StartTipActivityRunnable showTip = new StartTipActivityRunnable(this);
        // The no-argument Handler binds to the calling thread's Looper, so onAction must run on a
        // thread that has one, such as the UI thread.
        Handler h = new Handler();
        h.postDelayed(showTip, 1200);
        // From here on, the tip dialog button runs UsageAccessCallback instead of this guard.
        manager.tipDialog.setCallback(new UsageAccessCallback(this));
    }
}
