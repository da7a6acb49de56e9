package com.drabevia.sdk.mdsdk.shouguan;

import android.app.Activity;

/**
 * Holds the presenter's page and task-list callback.
 */
class TaskLoader {
    final Activity activity;
    final TaskLoaderCallback callback;

    TaskLoader(Activity activity, TaskLoaderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
