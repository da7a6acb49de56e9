package com.zenledor.android.common.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.zenledor.android.common.core.CommonApp

/**
 * 使用系统DownloadManager下载（应用升级包），文件保存到外部下载目录
 */
object DownloadManagerUtil {

    /**
     * 返回下载任务id
     */
    fun download(url: String, title: String, description: String): Long {
        val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).lastPathSegment)
        val manager = CommonApp.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return manager.enqueue(request)
    }
}
