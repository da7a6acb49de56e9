/*
 * Polls once a second after an install to see whether the ad's app is in the foreground. It
 * reports the first activation to the ad SDK and through reportFeedDetailTask, then stops after
 * enough ticks and may show the recharge view. The message carries the ad entity in obj and the
 * list position in arg2. The counters openTime and duration live on the shared MdVideoAdManager,
 * so InstallCompleteReceiver sets openTime to 0 before posting the first message.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.tmsdk.module.ad.StyleAdEntity;

class AdAppActiveHandler extends Handler
	{
		final MdVideoAdManager manager;
		 AdAppActiveHandler(MdVideoAdManager manager)
		{
			super();
			this.manager=manager;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg2;
			StyleAdEntity adEntity = (StyleAdEntity) msg.obj;
			if (msg.what == 1) {
				// openTime grows only on ticks where the foreground package matches the ad's, so
				// after a reset the first match takes it from 0 to 1.
				if (AppInstallChecker.getForegroundPackage(manager.context).equals(adEntity.mPkgName)) {
					manager.openTime++;
				}

				DebugLogger.debug("MdVideoAdManager", "openTime:" + manager.openTime
						+ "   duration:" + manager.duration
						+ " app:" + AppInstallChecker.getForegroundPackage(manager.context));
				if (manager.openTime == 1) {
					DebugLogger.info("MdVideoAdManager", "打开上报 onAdAppActive");
					com.tmsdk.module.ad.AdAppReportResult activeResult = manager.tmAdManager
							.onAdAppActive(adEntity);
					manager.reportFeedDetailTask("onAdAppActive", adEntity,
							position,new Gson().toJson(activeResult));
					// Moving from 1 to 2 right after the report keeps the openTime == 1 branch
					// from firing again in this cycle.
					manager.openTime++;
				}
				if (manager.openTime > manager.duration) {
					if (manager.rechargeEvents.contains("onAdAppActive")) {
						manager.showRecharge(position);
					}
					manager.openTime = 0;
				} else {
					Message _msg = Message.obtain();
					_msg.what = 1;
					_msg.obj = adEntity;
					_msg.arg2 = position;
					this.sendMessageDelayed(_msg, 1000);
					DebugLogger.debug("MdVideoAdManager", "sendMessageDelayed");
				}
			}
		}
	}
