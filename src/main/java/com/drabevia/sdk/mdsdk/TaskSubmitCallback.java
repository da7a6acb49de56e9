/*
 * Submission callback that, on the owner's UI thread, toasts completion on success or shows the
 * server's message on failure; the no-argument failure shows nothing.
 */
package com.drabevia.sdk.mdsdk;

class TaskSubmitCallback implements CommonCallBack {
    final ActivityHolder owner;

    TaskSubmitCallback(ActivityHolder a) {
        owner = a;
    }

    @Override
    public void onSuccess(String json) {
        owner.activity.runOnUiThread(new TaskCompleteRunnable(this));
    }

    @Override
    public void onFailure(String msg) {
        owner.activity.runOnUiThread(new ErrorMessageRunnable(this, msg));
    }

    @Override
    public void onFailure() {
    }
}
