/*
 * Reruns the market detail page's refresh steps once checking may go on, then sends the task
 * request through taskLoader last.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

/**
 * 检测前置流程完成后，重新加载详情页数据的回调。
 */
class DetailReloadCallback implements TipDialog.DialogCallback {

    private final CheckTaskCallback parent;

    DetailReloadCallback(CheckTaskCallback parent) {
        this.parent = parent;
    }

    /**
     * CheckTaskCallback.onCheck also runs this directly when no usage-access step is needed.
     */
    @Override
    public void onAction() {
        MarketDetailActivity act = parent.activity;

        act.updateAppInfo(act.appInfo, act.marketInfo.getMarketPackage());

        act.startCountdown();

        act.refreshTask();

        // 满足条件时跳转引导页
        if (AppInstallChecker.shouldShowGuide(act)) {
            act.showGuide();
        }

        act.taskLoader.load();
    }
}
