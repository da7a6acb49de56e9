/*
 * Runnable that asks the presenter for download progress every 800 ms, passing the elapsed value
 * it was built with, and stops rescheduling once downloadProgress reaches 100 or more.
 */
package com.drabevia.sdk.mdsdk.shouguan;

class ProgressUpdater implements Runnable {

    ProgressUpdater(ShouGuanAdPresenter shouGuanAdPresenter, long l) {
        this.presenter = shouGuanAdPresenter;
        this.elapsed = l;
    }
    @Override
    public void run() {
        presenter.queryDownloadProgress(elapsed);
        if (presenter.downloadProgress < 100) {
            presenter.handler.postDelayed(this, 800L);
        }
    }

    private final ShouGuanAdPresenter presenter;
    private final long elapsed;
}
