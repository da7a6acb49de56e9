/*
 * Resumes the install button flow once usage access is handled: it closes the usage dialog, then
 * shows the market dialog if the market app is missing, or otherwise applies for the task with
 * ApplyCallback.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

class UsageGrantedInstallCallback implements TipDialog.DialogCallback {
    final InstallButtonClickListener clickOwner;

    UsageGrantedInstallCallback(InstallButtonClickListener listener) {
        clickOwner = listener;
    }

    @Override
    public void onAction() {
        clickOwner.activity.usageDialog.dismiss();
        if (!AppInstallChecker.isAppInstalled(clickOwner.activity, clickOwner.activity.adData.getMarketPackage())) {
            clickOwner.activity.marketDialog.show();
        } else {
            AdManager.getInstance(clickOwner.activity).applyTask(clickOwner.activity, new ApplyCallback(this), clickOwner.activity.adData);
        }
        // Reported on both branches with record type "2", as in the install click path.
        TaskRunner.run(new AdRecordReporter(clickOwner.activity, clickOwner.activity.adData.getId(), "2", clickOwner.activity.adData.getPackage_name()));
    }
}
