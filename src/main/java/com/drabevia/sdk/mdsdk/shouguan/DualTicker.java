/*
 * Runnable that lowers both cacheCount and taskCache on the presenter by one, then reposts itself
 * on the presenter's handler one second later.
 */
package com.drabevia.sdk.mdsdk.shouguan;

class DualTicker implements Runnable {

    DualTicker(ShouGuanAdPresenter shouGuanAdPresenter) {
        this.presenter = shouGuanAdPresenter;
    }

    @Override
    public void run() {
        presenter.cacheCount--;
        presenter.taskCache--;
        presenter.handler.postDelayed(this, 1000L);
    }

    private final ShouGuanAdPresenter presenter;

}
