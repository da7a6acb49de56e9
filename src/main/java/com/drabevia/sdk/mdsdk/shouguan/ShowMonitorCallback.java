/*
 * Logs the outcome of a monitor request for MdVideoAdManager. Success and both failure forms write
 * only debug lines, with the same text AdMonitorCallback uses.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class ShowMonitorCallback implements CommonCallBack {
		final MdVideoAdManager manager;

		ShowMonitorCallback(MdVideoAdManager manager) {
			this.manager = manager;
		}

		@Override
		public void onSuccess(String response) {
			DebugLogger.debug("MdVideoAdManager","sendMonitor onSuccess response:" + response);
		}

		@Override
		public void onFailure(String response) {
			DebugLogger.debug("MdVideoAdManager","sendMonitor onFailure response:" + response);
		}

		@Override
		public void onFailure() {
			DebugLogger.debug("MdVideoAdManager","sendMonitor onFailure ");
		}
	}
