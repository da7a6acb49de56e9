/*
 * Foreground check driven by RequestHolder: it compares the current top app package with the ad's
 * package and, on a match, reports record type "7" and submits the task, passing results through
 * ForwardCallBack to the given callback.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class TopAppCheckRunnable implements Runnable {
    final RequestHolder owner;
    final AdData data;
    final CommonCallBack callback;

    TopAppCheckRunnable(RequestHolder owner, AdData data, CommonCallBack callback) {
        this.owner = owner;
        this.data = data;
        this.callback = callback;
    }

    // Polls every 5 seconds until the ad's app is in the foreground, then submits the task
    @Override
    public void run() {
        String topPackage = AppInstallChecker.getForegroundPackage(owner.context);
        DebugLogger.log("mdsdk", "market top app is " + topPackage);
        String packageName = data.getPackage_name();
        // A null ad package never matches, so the check keeps reposting itself through the
        // holder's handler.
        if (packageName != null && packageName.equals(topPackage)) {
            TaskRunner.run(new AdRecordReporter(owner.context, data.getId(), "7", data.getPackage_name()));
            owner.submitTask(owner.context, new ForwardCallBack(this), data);
            // Returning here stops the reposting; without it the check would continue after
            // submission.
            return;
        }
        owner.handler.postDelayed(this, 5000);
    }
}
