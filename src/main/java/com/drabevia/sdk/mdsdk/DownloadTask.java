/*
 * Runs one APK download. The file name joins type with an MD5 of the URL, so the same URL and type
 * map to one file, and a file already there skips the download. Otherwise a DownloadManager
 * request is queued and an application-context receiver waits for that download id's completion
 * broadcast. The receiver checks the final status, then calls finished. finished clears the detail
 * page's downloading flag, tells the listener and, on success, hands the file to the installer.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.drabevia.sdk.mdsdk.shouguan.Md5Util;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.DebugLogger;

import java.io.File;

/**
 * Downloads an APK with the system DownloadManager to Download/external_files/, then opens the
 * installer. The SDK's AppDownloadListener hears start, success and failure under the given id.
 */
class DownloadTask implements Runnable {
    final Activity activity;
    final String url;
    final String name;
    final DownloadManager downloadManager;
    final String id;
    final String type;
    final String packageName;

    DownloadTask(Activity activity, String url, String name, DownloadManager downloadManager, String id,
                 String type, String packageName) {
        this.activity = activity;
        this.url = url;
        this.name = name;
        this.downloadManager = downloadManager;
        this.id = id;
        this.type = type;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // Read once at start, so a listener set later hears nothing of this download; null is
        // allowed throughout.
        final AppDownloadListener listener = AdManager.getInstance(activity).getDownloadListener();
        try {
            // For example, type "1" and a URL whose MD5 is h give "1_h.apk".
            String apkName = type + "_" + Md5Util.md5(url) + ".apk";
            // Must match the destination set on the request below, so the existence check and the
            // installer use the file the manager writes.
            final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + File.separator + "external_files/" + apkName;
            // Any file at that path counts as done: success comes at once, with no
            // onDownloadStart.
            if (new File(path).exists()) {
                finished(listener, true, path);
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(name);
            request.setDescription(packageName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "external_files/" + apkName);
            // The id returned here is the one the receiver matches against each broadcast.
            final long downloadId = downloadManager.enqueue(request);
            if (listener != null) {
                listener.onDownloadStart(id);
            }
            // Registering and unregistering on the same application context keeps the pair matched
            // even if the activity finishes first.
            final Context app = activity.getApplicationContext();
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A completion broadcast for another download id is ignored, and the receiver
                    // stays registered.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                        return;
                    }
                    // Unregistering first means this receiver handles exactly one completion.
                    app.unregisterReceiver(this);
                    boolean ok = false;
                    Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                    if (c != null) {
                        if (c.moveToFirst()) {
                            // Any status other than STATUS_SUCCESSFUL counts as failure, and so
                            // does a missing row.
                            ok = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                        }
                        c.close();
                    }
                    finished(listener, ok, path);
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From API 33 the flag-taking overload is used; RECEIVER_EXPORTED lets the system
            // download service's broadcast reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            // Any failure while building or queueing the request reports onDownloadFail, with no
            // path.
            DebugLogger.warn("mdsdk", "download " + url + " failed: " + e);
            finished(listener, false, null);
        }
    }

    /**
     * Called from run's thread or from the receiver on the main thread; the listener is called on
     * that same thread.
     */
    void finished(AppDownloadListener listener, boolean ok, String path) {
        // The page's flag is cleared on success and failure alike, before the listener is told.
        if (activity instanceof MarketDetailActivity) {
            ((MarketDetailActivity) activity).downloading = false;
        }
        if (!ok) {
            if (listener != null) {
                listener.onDownloadFail(id);
            }
            return;
        }
        if (listener != null) {
            listener.onDownloadSuccess(id);
        }
        // Hands the file to AppInstallChecker.installApk with the application context only after
        // the success callback.
        AppInstallChecker.installApk(activity.getApplicationContext(), path);
    }
}
