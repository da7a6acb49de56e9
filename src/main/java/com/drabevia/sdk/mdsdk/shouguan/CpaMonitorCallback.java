/*
 * Logs at info level, under the SgCpaPresenter tag, the outcome of a monitor request made for
 * ShouGuanAdPresenter; each of the three callbacks only writes one log line.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class CpaMonitorCallback implements CommonCallBack {
		final ShouGuanAdPresenter presenter;
		CpaMonitorCallback(ShouGuanAdPresenter presenter)
		{
			this.presenter=presenter;
		}
		@Override
		public void onSuccess(String response) {
			DebugLogger.info("SgCpaPresenter", "sendMonitor onSuccess response:" + response);

		}

		@Override
		public void onFailure(String response) {
			DebugLogger.info("SgCpaPresenter", "sendMonitor onFailure response:" + response);

		}

		@Override
		public void onFailure() {
			DebugLogger.info("SgCpaPresenter", "sendMonitor onFailure ");

		}
	}
