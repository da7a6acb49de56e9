package com.drabevia.sdk.mdsdk;

import android.app.Activity;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

/**
 * Starts a market task: applies for it, reports the market opening ("4") and opens the market.
 */
class MarketTaskHandler {
    final AdManager manager;

    MarketTaskHandler(AdManager manager) {
        this.manager = manager;
    }

    void startMarketTask(Activity activity, AdData adData, CommonCallBack callback) {
        manager.applyTask(activity, callback, adData);
        TaskRunner.run(new AdRecordReporter(activity, adData.getId(), "4", adData.getPackage_name()));
        AppInstallChecker.launchApp(activity, adData.getMarketPackage());
    }
}
