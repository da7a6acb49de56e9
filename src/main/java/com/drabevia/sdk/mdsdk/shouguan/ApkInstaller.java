package com.drabevia.sdk.mdsdk.shouguan;

import android.app.Activity;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

/**
 * Opens an ad's app once it is installed.
 */
class ApkInstaller {
    final Activity activity;

    ApkInstaller(Activity activity) {
        this.activity = activity;
    }

    void open(String packageName) {
        AppInstallChecker.launchApp(activity, packageName);
    }
}
