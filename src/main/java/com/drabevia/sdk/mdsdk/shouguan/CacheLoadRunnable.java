/*
 * Asks the coin manager for tasks of both types. On success it stores them on the presenter and
 * hands them to fetchAdsForTasks. On failure it reports the error and tells the listener there is
 * nothing to show.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.tmsdk.module.coin.CoinTaskType;

import java.util.ArrayList;

/**
 * Gets the download (103) and video (104) coin tasks, then the ads for them. Runs off the main
 * thread.
 */
class CacheLoadRunnable implements Runnable {
    final ShouGuanAdPresenter presenter;

    CacheLoadRunnable(ShouGuanAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        ArrayList<Integer> typeList = new ArrayList<>();
        typeList.add(103);
        typeList.add(104);
        ArrayList<CoinTaskType> taskTypes = new ArrayList<>();
        // GetTasks fills taskTypes in place and returns an error code, where 0 means success.
        int errCode = presenter.coinManager.GetTasks(presenter.buildCoinRequestInfo(), typeList, taskTypes);
        if (errCode == 0 && taskTypes.size() > 0) {
            presenter.coinTaskTypes = taskTypes;
            presenter.fetchAdsForTasks(taskTypes);
        } else {
            // A result that is empty but returns code 0 also lands here and is reported as error
            // 0.
            presenter.reportTaskError(errCode, "sgtask.gettasks", "");
            if (presenter.listener != null) {
                presenter.listener.onAdEmpty();
            }
        }
    }
}
