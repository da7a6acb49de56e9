/*
 * Handles the broadcast that follows one ad's app install. It unregisters the manager's install
 * receiver and deletes the downloaded APK at manager.apkPath. It then reports the install to the
 * ad SDK and through reportFeedDetailTask, and shows recharge when that event is configured. Last,
 * it starts the once-a-second activation polling in AdAppActiveHandler.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.drabevia.sdk.mdsdk.util.FileUtils;
import com.tmsdk.module.ad.StyleAdEntity;

import java.io.File;

class InstallCompleteReceiver extends BroadcastReceiver {
	final MdVideoAdManager manager;
	final StyleAdEntity adEntity;
	final int position;

	InstallCompleteReceiver(MdVideoAdManager manager, StyleAdEntity adEntity, int position)
	{
		super();
		this.manager = manager;
		this.adEntity = adEntity;
		this.position = position;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The catch absorbs the exception Android throws when the receiver in
			// manager.installReceiver is not registered, so the rest of the handling still runs.
			manager.context.unregisterReceiver(manager.installReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileUtils.deleteFile(new File(manager.apkPath));
		com.tmsdk.module.ad.AdAppReportResult installResult = manager.tmAdManager.onAdAppInstall(adEntity);
				
		if(manager.rechargeEvents.contains("onAdAppInstall"))
		{
			manager.showRecharge(position);
		}
		DebugLogger.info("MdVideoAdManager", "安装上报 onAdAppInstall");
		manager.reportFeedDetailTask("onAdAppInstall", adEntity, position,new Gson().toJson(installResult));
		
		// Resetting to 0 lets the first matching foreground tick in AdAppActiveHandler reach 1 and
		// send the activation report.
		manager.openTime = 0;
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = adEntity;
		msg.arg2 = position;
		manager.activeHandler.sendMessage(msg);
	}
}
