/*
 * Runnable that lowers the presenter's cacheCount by one and reposts itself on the presenter's
 * handler every second.
 */
package com.drabevia.sdk.mdsdk.shouguan;

class SecondTicker implements Runnable {

    SecondTicker(ShouGuanAdPresenter shouGuanAdPresenter) {
        this.presenter = shouGuanAdPresenter;
    }
    @Override
    public void run() {
        presenter.cacheCount--;
        presenter.handler.postDelayed(this, 1000L);
    }

    private final ShouGuanAdPresenter presenter;
}
