/*
 * InstallReceiver starts this after clearing the handler; unlike SecondTicker it reaches the
 * presenter through the receiver and lowers only cacheCount.
 */
package com.drabevia.sdk.mdsdk.shouguan;

/**
 * 每秒递减一次计数，并通过 postDelayed 重新投递自身。
 */
class ElapsedTicker implements Runnable {

    ElapsedTicker(InstallReceiver installReceiver) {
        this.receiver = installReceiver;
    }
    @Override
    public void run() {
        receiver.presenter.cacheCount--;
        receiver.presenter.handler.postDelayed(this, 1000L);
    }

    private final InstallReceiver receiver;
}
