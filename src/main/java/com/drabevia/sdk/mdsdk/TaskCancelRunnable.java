/*
 * Runs on the UI thread after a successful cancel, toasting the confirmation and finishing the
 * detail activity so that screen closes.
 */
package com.drabevia.sdk.mdsdk;

import android.widget.Toast;

class TaskCancelRunnable implements Runnable {
    final TaskCancelCallBack callback;

    TaskCancelRunnable(TaskCancelCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.listener.activity, "任务已取消", Toast.LENGTH_SHORT).show();
        callback.listener.activity.finish();
    }
}
