/*
 * Runnable that shows a toast on the presenter's activity saying the download of the current ad,
 * named by its subtitle, has started.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class DownloadStartNotifier implements Runnable {

    DownloadStartNotifier(ShouGuanAdPresenter shouGuanAdPresenter) {
        this.presenter = shouGuanAdPresenter;
    }
    @Override
    public void run() {
        ToastUtils.show(presenter.activity, "开始下载" + presenter.currentAd.getMSubTitle() + "，请稍候");
    }

    private final ShouGuanAdPresenter presenter;
}
