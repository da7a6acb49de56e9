/*
 * Callback for the order-sending request that only logs the response on success or failure; none
 * of its methods read the stored presenter.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class OrderCallback implements CommonCallBack {

    OrderCallback(ShouGuanAdPresenter shouGuanAdPresenter) {
        this.presenter = shouGuanAdPresenter;
    }
	@Override
	public void onSuccess(String msg) {
		DebugLogger.log("SgCpaPresenter", "sendOrderOk onSuccess response:" + msg);
	}

	@Override
	public void onFailure(String msg) {
        DebugLogger.log("SgCpaPresenter", "sendOrderOk onFailure response:" + msg);
	}

	@Override
	public void onFailure() {
		DebugLogger.log("SgCpaPresenter","sendOrderOk onFailure ");
	}

    private final ShouGuanAdPresenter presenter;
}
