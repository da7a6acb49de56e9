/*
 * UI-thread step after a successful task apply. It resets the countdown from the ad's timeout,
 * starts it, switches the ad and activity to status 1, and shows the status view.
 */
package com.drabevia.sdk.mdsdk;

import android.view.View;
import android.widget.Toast;

class TaskApplySuccessRunnable implements Runnable {
    final TaskResultCallBack callback;

    TaskApplySuccessRunnable(TaskResultCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.activity.remainingSeconds = callback.listener.activity.adData.getTimeout();
        callback.listener.activity.startCountdown();
        // Disabling apply and enabling cancel leaves cancel as the only task action while status
        // is 1.
        callback.listener.activity.applyButton.setEnabled(false);
        callback.listener.activity.adData.setStatus(1);
        callback.listener.activity.status = 1;
        callback.listener.activity.statusView.setVisibility(View.VISIBLE);

        callback.listener.activity.cancelButton.setEnabled(true);
        Toast.makeText(callback.listener.activity, "任务申请成功", Toast.LENGTH_SHORT).show();
    }
}
