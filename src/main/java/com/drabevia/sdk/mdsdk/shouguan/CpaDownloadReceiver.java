/*
 * Waits for the DownloadManager broadcast of one download, matched by its id, and ignores
 * broadcasts for other downloads. It then reports the finished download for the task type (103 or
 * 104), submits the task when the presenter's settings name this event, opens or installs the app,
 * and starts the APK install. Everything it needs is copied in through the constructor, while the
 * path, reporting and submission live on the presenter.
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
import com.tmsdk.module.ad.AdAppReportResult;
import com.tmsdk.module.ad.StyleAdEntity;

import java.io.File;

class CpaDownloadReceiver extends BroadcastReceiver {

    CpaDownloadReceiver(ShouGuanAdPresenter shouGuanAdPresenter, long l, String s, int i, StyleAdEntity styleAdEntity) {
        this.presenter = shouGuanAdPresenter;
        this.downloadId = l;
        this.fileName = s;
        this.type = i;
        this.entity = styleAdEntity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Unregisters the presenter's current download receiver once the awaited id arrives.
            // The catch covers a receiver that is already unregistered, because that call throws.
            if (intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID) == downloadId)
                presenter.activity.unregisterReceiver(presenter.downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

        if (id == downloadId) {
            // The path is built by hand from external storage, then Download/external_files/, then
            // the file name, for example /storage/emulated/0/Download/external_files/a.apk. It
            // only points at the file if the download was saved in that place.
            presenter.apkPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator).append(Environment.DIRECTORY_DOWNLOADS).append(File.separator)
                    .append("external_files/").append(fileName).toString();
            if(type == 103){
                // 上报下载成功
                AdAppReportResult down = presenter.adManager.onAdAppDownloadSucceed(entity, presenter.apkPath);
                // The task is submitted only when submitPos names this event, so that setting
                // decides which event triggers the submission.
                if(presenter.submitPos.contains("onAdAppDownloadSucceed"))presenter.submitTask(type);
                DebugLogger.log("SgCpaPresenter", "下载成功mAdManager.onAdAppDownloadSucceed");
                presenter.reportAdEventBasic("onAdAppDownloadSucceed", entity, type, new Gson().toJson(down));
            }else if(type == 104){
                // Type 104 checks submitPosH5 instead and reports an empty result, because the ad
                // manager is not told of the download for this type.
                if(presenter.submitPosH5.contains("onAdAppDownloadSucceed"))presenter.submitTask(type);
                presenter.reportAdEventBasic("onAdAppDownloadSucceed", entity, type, "");
            }

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor c = dm.query(q);

            // The status query only feeds the log, and the cursor is closed in either case.
            if(c!=null&&c.moveToFirst()){
                DebugLogger.log("SgCpaPresenter", "status：" + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            }
            if (c != null) c.close();

            // openOrInstallApp runs before installApk, and both see the apkPath set above.
            presenter.openOrInstallApp(entity, type);

            DebugLogger.log("SgCpaPresenter", "下载成功:" + presenter.apkPath);
            AppInstallChecker.installApk(presenter.activity, presenter.apkPath);
        }
    }

    private final ShouGuanAdPresenter presenter;
    private final long downloadId;
    private final String fileName;
    private final StyleAdEntity entity;
    private final int type;
}
