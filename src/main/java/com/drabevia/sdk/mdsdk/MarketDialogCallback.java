/*
 * Closes the market detail activity from either button of the market tip dialog, so either choice
 * ends the page.
 */
package com.drabevia.sdk.mdsdk;

/**
 * 市场提示弹窗的回调：确认与取消都会关闭当前页面。
 */
class MarketDialogCallback implements com.drabevia.sdk.mdsdk.market.MarketTipDialog.DialogListener {

    private final MarketDetailActivity activity;

    MarketDialogCallback(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
