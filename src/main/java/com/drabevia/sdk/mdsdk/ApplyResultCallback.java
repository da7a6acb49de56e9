/*
 * Routes a request result to the UI thread of the owner's activity. Success runs
 * TimeoutUpdateTask; both failure forms show the same network error toast through separate
 * runnables.
 */
package com.drabevia.sdk.mdsdk;

/**
 * 请求回调：成功时在主线程重置倒计时，失败时在主线程提示网络异常。
 */
class ApplyResultCallback implements CommonCallBack {

    final MarketInstallCallback owner;

    ApplyResultCallback(MarketInstallCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        owner.activity.runOnUiThread(new TimeoutUpdateTask(this));
    }

    @Override
    public void onFailure(String error) {
        owner.activity.runOnUiThread(new NetworkErrorToast(this));
    }

    @Override
    public void onFailure() {
        owner.activity.runOnUiThread(new NetworkErrorRunnable(this));
    }
}
