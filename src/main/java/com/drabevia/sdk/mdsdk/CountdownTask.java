/*
 * Ticks the detail page countdown once a second through the activity's handler. Each run shows the
 * remaining time, and at zero it shows an expired text and disables the action button.
 */
package com.drabevia.sdk.mdsdk;

/**
 * 任务详情页的倒计时轮询任务。
 */
class CountdownTask implements Runnable {

    private final MarketDetailActivity activity;

    CountdownTask(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 每次刷新剩余时间显示
        activity.countdownText.setText(MarketDetailActivity.formatTime(activity.remainingSeconds));
        // At 1 it drops to 0 and reposts once more, and both runs end on the expired text.
        if (activity.remainingSeconds > 0) {
            // 倒计时每秒减 1
            activity.remainingSeconds--;
            activity.handler.postDelayed(this, 1000L);
        }
        // 到 0 时提示任务过期并置灰按钮
        if (activity.remainingSeconds == 0) {
            activity.countdownText.setText("任务已过期");
            activity.actionButton.setEnabled(false);
        }
    }
}
