/*
 * Reads and writes the plain-text primary clip of the system clipboard, looking up
 * ClipboardManager from CommonApp.context on each access.
 */
package com.zenledor.android.mm.business.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zenledor.android.common.core.CommonApp

object ClipUtil {
    private val clipboardManager
        get() = CommonApp.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun getPrimaryClip(): String {
        var clipData = ""
        clipboardManager.run {
            val clip = primaryClip
            // Returns "" when there is no clip, the clip has no items, or item 0 has no text. Only
            // item 0 is ever read.
            if (clip != null && hasPrimaryClip() && clip.itemCount > 0) {
                clipData = clip.getItemAt(0).text?.toString() ?: ""
            }
        }
        return clipData
    }

    fun setPrimaryClip(data: String) {
        val clipboardManager = clipboardManager
        val mData = ClipData.newPlainText(null, data)
        clipboardManager.setPrimaryClip(mData);
    }
}
