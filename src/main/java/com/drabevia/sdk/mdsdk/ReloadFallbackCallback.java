/*
 * Repeats an ad-list load: on success it ignores the result string and calls loadAdList again with
 * the owning AdRequest's stored arguments, while both failure forms do nothing.
 */
package com.drabevia.sdk.mdsdk;

class ReloadFallbackCallback implements CommonCallBack {
    final AdRequest owner;

    ReloadFallbackCallback(AdRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        owner.adLoader.loadAdList(owner.activity, owner.listener, owner.requestType, owner.requestParams, owner.requestExtra);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onFailure(String message) {
    }
}
