/*
 * Callback for cancelTask that, on success, moves to the UI thread to toast and close the detail
 * activity; both failure forms are ignored, leaving the screen unchanged.
 */
package com.drabevia.sdk.mdsdk;

class TaskCancelCallBack implements CommonCallBack {
    final TaskCancelClickListener listener;

    TaskCancelCallBack(TaskCancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String json) {
        listener.activity.runOnUiThread(new TaskCancelRunnable(this));
    }

    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onFailure() {
    }
}
