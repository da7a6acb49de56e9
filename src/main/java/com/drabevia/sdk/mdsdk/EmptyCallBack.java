/*
 * Callback that ignores success and both kinds of failure; the RequestHolder it is given is only
 * held in a field.
 */
package com.drabevia.sdk.mdsdk;

class EmptyCallBack implements CommonCallBack {
    final RequestHolder owner;

    EmptyCallBack(RequestHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String json) {
    }

    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onFailure() {
    }
}
