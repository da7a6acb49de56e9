/*
 * Logs the outcome of a task submission for MdVideoAdManager at debug level; success and both
 * failure forms write log lines only and leave the manager untouched.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class SubmitTaskCallback implements CommonCallBack {
		final MdVideoAdManager manager;
		SubmitTaskCallback(MdVideoAdManager manager){this.manager=manager;}

		@Override
		public void onSuccess(String response) {
			DebugLogger.debug("MdVideoAdManager", "submitTask onSuccess response:"
					+ response);

		}

		@Override
		public void onFailure(String response) {
			DebugLogger.debug("MdVideoAdManager", "submitTask onFailure response:"
					+ response);
		}

		@Override
		public void onFailure() {
			DebugLogger.debug("MdVideoAdManager", "submitTask onFailure ");

		}
	}
;
