/*
 * Retries an ad-list load: on success it calls loadAdList again with the activity, listener and
 * request values saved in the owning AdRequest.
 */
package com.drabevia.sdk.mdsdk;

class ReloadCallback implements CommonCallBack {
    final AdRequest owner;

    ReloadCallback(AdRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        owner.adLoader.loadAdList(owner.activity, owner.listener, owner.requestType, owner.requestParams, owner.requestExtra);
    }

    /**
     * Both failure forms do nothing, so no retry or callback follows.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onFailure(String message) {
    }
}
