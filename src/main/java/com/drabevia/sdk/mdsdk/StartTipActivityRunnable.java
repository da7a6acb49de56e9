/*
 * Delayed step of UsageAccessGuard that, on Android 7.0 (N) and older, opens TipActivity with the
 * app name and then relabels the shared tip dialog button.
 */
package com.drabevia.sdk.mdsdk;

import android.content.Intent;
import android.os.Build;

class StartTipActivityRunnable implements Runnable {
    final UsageAccessGuard guard;

    StartTipActivityRunnable(UsageAccessGuard guard) {
        this.guard = guard;
    }

    @Override
    public void run() {
        // Newer versions start TipActivity immediately in UsageAccessGuard, so only N and below
        // start it here, after the delay.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Intent i = new Intent(guard.activity, TipActivity.class);
            i.putExtra("name", guard.appName);
            guard.activity.startActivity(i);
        }
        guard.manager.tipDialog.setButtonText("设置好了");
    }
}
