/*
 * Runnable that tells the presenter's listener the task result: the current ad's package name on
 * success, or a retry message on failure. Nothing happens when no listener is set.
 */
package com.drabevia.sdk.mdsdk.shouguan;

class TaskResultNotifier implements Runnable {

    TaskResultNotifier(ShouGuanAdPresenter shouGuanAdPresenter, boolean flag) {
        this.presenter = shouGuanAdPresenter;
        this.success = flag;
    }
    @Override
    public void run() {
        if (success) {
            if(presenter.listener != null)presenter.listener.doTaskSuccess(presenter.currentAd.getMPkgName());
        } else {
            if(presenter.listener != null)presenter.listener.doTaskFail("任务提交失败，请重试");
        }
    }

    private final ShouGuanAdPresenter presenter;
    private final boolean success;
}
