/*
 * Delayed half of SettingsGuideTask, posted 1200 ms after the settings screen opens. On API 24 and
 * below it starts TipActivity at this point; on any version it changes the tip dialog's button
 * text.
 */
package com.drabevia.sdk.mdsdk;

import android.content.Intent;
import android.os.Build;

class TipActivityLaunchRunnable implements Runnable {
    final SettingsGuideTask task;

    TipActivityLaunchRunnable(SettingsGuideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT <= 24) {
            Intent intent = new Intent(task.activity, TipActivity.class);
            intent.putExtra("name", task.taskName);
            task.activity.startActivity(intent);
        }
        task.manager.tipDialog.setButtonText("设置好了");
    }
}
