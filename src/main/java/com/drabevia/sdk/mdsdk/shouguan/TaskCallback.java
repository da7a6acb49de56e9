/*
 * Callback for a task submission that logs the response and, only on success for type 104,
 * refreshes the H5 page with whether submitResult is 0.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class TaskCallback implements CommonCallBack {

    TaskCallback(ShouGuanAdPresenter shouGuanAdPresenter, int type) {
        this.presenter = shouGuanAdPresenter;
        this.type = type;
    }
	@Override
	public void onSuccess(String msg) {
        DebugLogger.log("SgCpaPresenter", "submitTask onSuccess response:" + msg);
        // For type 103, OpenTimeHandler calls refreshDataToH5 itself, so only 104 refreshes here.
        if(type == 104){
            presenter.refreshDataToH5(presenter.submitResult == 0);
        }
    }

	@Override
	public void onFailure(String msg) {
	    DebugLogger.log("SgCpaPresenter", "submitTask onFailure response:" + msg);
	}

	@Override
	public void onFailure() {
		DebugLogger.log("SgCpaPresenter","submitTask onFailure ");
	}

    private final ShouGuanAdPresenter presenter;
    private final int type;
}
