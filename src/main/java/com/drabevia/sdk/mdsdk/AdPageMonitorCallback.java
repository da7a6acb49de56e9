/*
 * Logs the reply or failure of a JS task step report under the tag "hyw" and changes no state.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.DebugLogger;

/**
 * Outcome of a JS task step report; only logged.
 */
class AdPageMonitorCallback implements CommonCallBack {
    final WebPageStateClient client;

    AdPageMonitorCallback(WebPageStateClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(String result) {
        // The reply body is logged as it is, whatever its code.
        DebugLogger.log("hyw", "posTakMonitor onSuccess:" + result);
    }

    @Override
    public void onFailure(String msg) {
        DebugLogger.log("hyw", "posTakMonitor onFailure:" + msg);
    }

    @Override
    public void onFailure() {
        DebugLogger.log("hyw", "posTakMonitor onFailure");
    }
}
