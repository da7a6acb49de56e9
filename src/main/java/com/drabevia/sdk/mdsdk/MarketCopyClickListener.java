/*
 * On click, launches the app named by the activity's targetPackage when AppInstallChecker finds it
 * installed; otherwise the click has no effect.
 */
package com.drabevia.sdk.mdsdk;

import android.view.View;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

class MarketCopyClickListener implements View.OnClickListener {
    final MarketDetailActivity activity;

    MarketCopyClickListener(MarketDetailActivity marketDetailActivity) {
        this.activity = marketDetailActivity;
    }

    @Override
    public void onClick(View view) {
        if (AppInstallChecker.isAppInstalled(this.activity, this.activity.targetPackage)) {
            AppInstallChecker.launchApp(this.activity, this.activity.targetPackage);
        }
    }
}
