/*
 * Callback for applyTask from the install button: success runs TaskApplySuccessRunnable on the UI
 * thread, and both failure forms show the same network-error toast, ignoring any server message.
 */
package com.drabevia.sdk.mdsdk;

class TaskResultCallBack implements CommonCallBack {
    final InstallButtonClickListener listener;

    TaskResultCallBack(InstallButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String json) {
        listener.activity.runOnUiThread(new TaskApplySuccessRunnable(this));
    }

    @Override
    public void onFailure(String msg) {
        listener.activity.runOnUiThread(new NetworkErrorRunnable2(this));

    }

    @Override
    public void onFailure() {
        listener.activity.runOnUiThread(new NetworkErrorToastRunnable2(this));
    }
}
