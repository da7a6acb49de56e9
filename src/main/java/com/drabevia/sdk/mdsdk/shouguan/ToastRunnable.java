/*
 * A Runnable that toasts msg against presenter.activity through ToastUtils, which does nothing for
 * a null activity or an empty message.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class ToastRunnable implements Runnable {
    final ShouGuanAdPresenter presenter;
    final String msg;

    ToastRunnable(ShouGuanAdPresenter presenter, String msg) {
        this.presenter = presenter;
        this.msg = msg;
    }

    @Override
    public void run() {
        ToastUtils.show(presenter.activity, msg);
    }
}
