/*
 * Runs on the UI thread after a task application succeeds and moves the activity into its accepted
 * state. It resets remainingSeconds from the ad's timeout and starts the countdown, then disables
 * the apply button and sets status 1 on both the ad data and the activity. Finally it shows the
 * status view and enables the action button.
 */
package com.drabevia.sdk.mdsdk;

import android.widget.Toast;

class ApplySuccessRunnable implements Runnable {
    final ApplyCallback applyCallback;

    ApplySuccessRunnable(ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    @Override
    public void run() {
        this.applyCallback.installCallback.clickOwner.activity.remainingSeconds = this.applyCallback.installCallback.clickOwner.activity.adData.getTimeout();
        this.applyCallback.installCallback.clickOwner.activity.startCountdown();
        this.applyCallback.installCallback.clickOwner.activity.applyButton.setEnabled(false);
        this.applyCallback.installCallback.clickOwner.activity.adData.setStatus(1);
        this.applyCallback.installCallback.clickOwner.activity.status = 1;
        // 0 is View.VISIBLE.
        this.applyCallback.installCallback.clickOwner.activity.statusView.setVisibility(0);
        this.applyCallback.installCallback.clickOwner.activity.actionButton.setEnabled(true);
        Toast.makeText(this.applyCallback.installCallback.clickOwner.activity, "任务申请成功", Toast.LENGTH_SHORT).show();
    }
}
