package com.drabevia.sdk.mdsdk;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final AdManager manager;

    ToastRunnable(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void run() {
        // Post this runnable to a thread with a Looper.
        Toast.makeText(this.manager.context, "任务不支持当前设备", Toast.LENGTH_LONG).show();
    }
}
