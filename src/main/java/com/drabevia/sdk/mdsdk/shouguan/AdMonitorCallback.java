/*
 * Logs the outcome of a monitor request sent for MdVideoAdManager; success and both failure forms
 * only write debug log lines and change no state.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class AdMonitorCallback implements CommonCallBack {
		final MdVideoAdManager manager;
		AdMonitorCallback(MdVideoAdManager manager)
		{
			this.manager=manager;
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
	};
