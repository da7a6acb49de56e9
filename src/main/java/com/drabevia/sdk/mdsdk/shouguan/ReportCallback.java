/*
 * Receives the outcome of an ad click report and writes it to the debug log under the presenter's
 * tag; none of the three callbacks changes presenter state or notifies a listener.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

/**
 * Outcome of an ad click report; only logged.
 */
class ReportCallback implements CommonCallBack {
    final ShouGuanAdPresenter presenter;

    ReportCallback(ShouGuanAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        DebugLogger.info("SgCpaPresenter", "report onSuccess response:" + response);
    }

    @Override
    public void onFailure(String response) {
        DebugLogger.info("SgCpaPresenter", "report onFailure response:" + response);
    }

    @Override
    public void onFailure() {
        DebugLogger.info("SgCpaPresenter", "report onFailure");
    }
}
