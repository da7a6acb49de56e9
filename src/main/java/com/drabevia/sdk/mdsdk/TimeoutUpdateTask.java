/*
 * Runs on the UI thread after a successful request: resets remainingSeconds to the market timeout,
 * restarts the countdown, disables the countdown text, shows the status view and enables the
 * action button.
 */
package com.drabevia.sdk.mdsdk;

import android.view.View;

/**
 * 请求成功后重置倒计时并更新界面的小任务。
 */
class TimeoutUpdateTask implements Runnable {

    private final ApplyResultCallback owner;

    TimeoutUpdateTask(ApplyResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 把倒计时重置为配置给的 timeout 并重新开始，再刷新各控件状态
        MarketDetailActivity act = owner.owner.activity;
        act.remainingSeconds = act.marketInfo.getTimeout();
        act.startCountdown();
        act.countdownText.setEnabled(false);
        act.statusView.setVisibility(View.VISIBLE);
        act.actionButton.setEnabled(true);
    }
}
