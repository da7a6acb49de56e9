/*
 * Turns the outcome of a task application into UI work. Each callback posts a Runnable through
 * runOnUiThread on the activity reached via installCallback.clickOwner, so the network thread
 * never touches views. Success starts the countdown; both failure kinds show the same
 * network-error toast.
 */
package com.drabevia.sdk.mdsdk;

class ApplyCallback implements CommonCallBack {
    final UsageGrantedInstallCallback installCallback;

    ApplyCallback(UsageGrantedInstallCallback installCallback) {
        this.installCallback = installCallback;
    }

    @Override
    public void onSuccess(String str) {
        this.installCallback.clickOwner.activity.runOnUiThread(new ApplySuccessRunnable(this));
    }

    @Override
    public void onFailure(String str) {
        this.installCallback.clickOwner.activity.runOnUiThread(new NetworkErrorToastRunnable(this));
    }

    @Override
    public void onFailure() {
        this.installCallback.clickOwner.activity.runOnUiThread(new NetworkErrorToastOnFailure(this));
    }
}
