/*
 * Logs the outcome of an error report, such as the one HttpUtils.reportError sends, at debug
 * level; the reply is only written to logcat and no presenter state changes.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

/**
 * Outcome of an error report; only logged.
 */
class SubmitCallback implements CommonCallBack {
    final ShouGuanAdPresenter presenter;

    SubmitCallback(ShouGuanAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        DebugLogger.debug("SgCpaPresenter", "reportError onSuccess:" + response);
    }

    @Override
    public void onFailure(String response) {
        DebugLogger.debug("SgCpaPresenter", "reportError onFailure:" + response);
    }

    @Override
    public void onFailure() {
        // Reached with no body, as HttpUtils.post does for a non-200 reply or an exception.
        DebugLogger.debug("SgCpaPresenter", "reportError onFailure");
    }
}
