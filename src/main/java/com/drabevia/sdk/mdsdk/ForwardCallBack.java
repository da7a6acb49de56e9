/*
 * Relays each success and failure notification unchanged to the callback held by the
 * TopAppCheckRunnable it was created with, which hands this relay to submitTask.
 */
package com.drabevia.sdk.mdsdk;

class ForwardCallBack implements CommonCallBack {
    final TopAppCheckRunnable owner;

    ForwardCallBack(TopAppCheckRunnable a) {
        owner = a;
    }

    @Override
    public void onSuccess(String json) {
        owner.callback.onSuccess(json);
    }

    @Override
    public void onFailure(String msg) {
        owner.callback.onFailure(msg);
    }

    @Override
    public void onFailure() {
        owner.callback.onFailure();
    }
}
