/*
 * Reacts to a download-finished broadcast for one DownloadManager id. When the id matches, it
 * unregisters the manager's receiver and builds the APK path into manager.apkPath. It then reports
 * the download to the ad SDK and the feed, queries the download status for the log, reports
 * completion and starts the system installer. Broadcasts for other ids fail both id checks and
 * change nothing.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.google.gson.Gson;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.tmsdk.module.ad.StyleAdEntity;

import java.io.File;

/**
 * Unregisters manager.downloadReceiver once the id matches. If it is already unregistered,
 * the exception is only logged.
 */
class VideoAdDownloadReceiver extends BroadcastReceiver {
	/**
	 * The DownloadManager id this receiver waits for, compared against EXTRA_DOWNLOAD_ID in both
	 * checks.
	 */
	final long downloadId;
	final StyleAdEntity adEntity;
	final String fileName;
	/**
	 * Ad slot index passed on to showRecharge, the feed report and the completion report.
	 */
	final int position;
	final MdVideoAdManager manager;

	 VideoAdDownloadReceiver(MdVideoAdManager manager, long downloadId, String fileName, StyleAdEntity adEntity, int position)
	{
		super();
		this.manager=manager;
		this.downloadId=downloadId;
		this.fileName=fileName;
		this.adEntity=adEntity;
		this.position = position;
	}
	/**
	 * 下载完成广播接收器
	 * **/
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID) == downloadId)
				manager.context.unregisterReceiver(manager.downloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 检查下载的apk文件
		long download_id = intent.getExtras().getLong(
				DownloadManager.EXTRA_DOWNLOAD_ID);
		if (download_id == downloadId) {
			// Example path: <external storage>/Download/external_files/<fileName>.
			// InstallCompleteReceiver later deletes this file.
			manager.apkPath = new StringBuilder(Environment
					.getExternalStorageDirectory().getAbsolutePath())
			.append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
			.append(File.separator).append("external_files/")
			.append(fileName).toString();
			
			// The ad SDK's result object is serialized with Gson and carried as the payload of the
			// feed report below.
			com.tmsdk.module.ad.AdAppReportResult downloadResult = manager.tmAdManager
					.onAdAppDownloadSucceed(adEntity, manager.apkPath);
			// Order is: download report, then the optional recharge, then the feed report, then
			// install.
			if (manager.rechargeEvents.contains("onAdAppDownloadSucceed")) {
				manager.showRecharge(position);
			}
			DebugLogger.info("MdVideoAdManager", "下载完成上报 onAdAppDownloadSucceed");
			manager.reportFeedDetailTask("onAdAppDownloadSucceed", adEntity,
					position,new Gson().toJson(downloadResult));
			
			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor c = dm.query(query);

			// The status is only logged and does not gate the install.
			if (c != null && c.moveToFirst()) {
				int status = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				DebugLogger.debug("MdVideoAdManager", "status：" + status);
			}
			if (c != null) {
				c.close();
			}
			// This runs before installApk, so it does not depend on what the user does in the
			// installer.
			manager.reportDownloadComplete(adEntity,position);
			DebugLogger.debug("MdVideoAdManager", "下载成功:" + manager.apkPath);
			// The installer opens the same path string that was given to the ad SDK above.
			AppInstallChecker.installApk(manager.context, manager.apkPath);
		}

	}
}
