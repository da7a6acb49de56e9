/*
 * Logs the outcome of uploading an error code for MdVideoAdManager, with success at verbose level
 * and both failure forms at debug level, and has no other effect.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

class ErrorUploadCallback implements CommonCallBack {
		final MdVideoAdManager manager;
		ErrorUploadCallback(MdVideoAdManager manager){this.manager=manager;}
		@Override
		public void onSuccess(String response) {
			DebugLogger.verbose("MdVideoAdManager", "uploadErrorCode onSuccess:"
					+ response);
		}

		@Override
		public void onFailure(String response) {
			DebugLogger.debug("MdVideoAdManager", "uploadErrorCode onFailure:"
					+ response);
		}

		@Override
		public void onFailure() {
			DebugLogger.debug("MdVideoAdManager", "uploadErrorCode onFailure:");
		}
	}
