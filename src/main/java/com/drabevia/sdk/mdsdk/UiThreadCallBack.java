package com.drabevia.sdk.mdsdk;

/**
 * Callback that forwards success and error messages to the UI thread.
 */
class UiThreadCallBack implements CommonCallBack {
    final ActivityHolder holder;

    UiThreadCallBack(ActivityHolder activity) {
        this.holder = activity;
    }

    @Override
    public void onSuccess(String value) {
        // holder.activity must be non-null; the runnable is posted to its UI thread.
        holder.activity.runOnUiThread(new TaskCompleteRunnableAlt(this));
    }

    @Override
    public void onFailure(String value) {
        holder.activity.runOnUiThread(new ErrorMessageRunnableAlt(this, value));
    }

    /**
     * Failures without a message are ignored.
     */
    @Override
    public void onFailure() {
    }
}
