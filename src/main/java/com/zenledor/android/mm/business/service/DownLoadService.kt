package com.zenledor.android.mm.business.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.NotificationUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * 下载 APK 并安装
 *
 * Runs one download at a time on the IntentService worker thread. The file lands in external
 * /tyz/ under the name WebFragment looks for.
 */
class DownLoadService : IntentService("DownLoadService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null && intent.action == ACTION_DOWNLOAD) {
            val url = intent.getStringExtra(EXTRA_URL) ?: return
            handleDownload(url)
        }
    }

    private fun handleDownload(url: String) {
        val apkName = getApkName(url)
        val dir = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "tyz")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, apkName)
        val notificationId = url.hashCode()
        val builder = NotificationUtil.sendProgressNotification(notificationId, apkName)
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                LogUtil.e("download failed: ${response.code()} $url")
                response.close()
                return
            }
            val total = body.contentLength()
            var current = 0L
            var lastProgress = 0
            body.byteStream().use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var read = input.read(buffer)
                    while (read != -1) {
                        output.write(buffer, 0, read)
                        current += read
                        // An unknown length (-1) leaves the bar at 0 until the end.
                        if (total > 0) {
                            val progress = (current * 100 / total).toInt()
                            // Only whole-percent steps are posted, so the shade is not flooded.
                            if (progress > lastProgress) {
                                lastProgress = progress
                                NotificationUtil.updateProgress(notificationId, builder, progress)
                            }
                        }
                        read = input.read(buffer)
                    }
                }
            }
            NotificationUtil.updateProgress(notificationId, builder, 100)
            installApk(file)
        } catch (e: Exception) {
            LogUtil.e(e)
            // A broken download is not left behind to be installed later.
            file.delete()
        }
    }

    private fun installApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            data = Uri.fromFile(file)
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    companion object {
        private const val ACTION_DOWNLOAD = "com.zenledor.android.mm.business.service.action.FOO"
        private const val EXTRA_URL = "com.zenledor.android.mm.business.service.extra.URL"

        /**
         * The same name WebFragment.InstallAPP gives the file: the last path segment, or its last
         * 10 characters plus ".apk" when it holds no ".apk".
         */
        private fun getApkName(url: String): String {
            var apkName = url.substring(url.lastIndexOf("/") + 1)
            if (!apkName.contains(".apk")) {
                if (apkName.length > 10) {
                    apkName = apkName.substring(apkName.length - 10)
                }
                apkName += ".apk"
            }
            return apkName
        }

        /**
         * Starts the download of url. A null context does nothing.
         */
        @JvmStatic
        fun startDownload(context: Context?, url: String) {
            if (context == null) {
                return
            }
            val intent = Intent(context, DownLoadService::class.java).apply {
                action = ACTION_DOWNLOAD
                putExtra(EXTRA_URL, url)
            }
            context.startService(intent)
        }
    }
}
