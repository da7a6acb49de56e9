/*
 * When run, passes the manager's currentAd, read at run time, to uploadTaskOver.
 */
package com.drabevia.sdk.mdsdk.shouguan;

class SubmitTaskRunnable implements Runnable {
	final MdVideoAdManager manager;
		@Override
		public void run() {
			manager.uploadTaskOver(manager.currentAd);
		}

	SubmitTaskRunnable(MdVideoAdManager manager){this.manager=manager;}
	}
