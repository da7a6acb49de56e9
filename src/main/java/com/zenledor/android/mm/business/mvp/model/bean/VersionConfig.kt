package com.zenledor.android.mm.business.mvp.model.bean

import com.blankj.utilcode.util.AppUtils

data class VersionConfig constructor(
    val version: String = "",
    val channel: String = "",
    val packageSize: String = "",
    val content: String = "",
    val downloadUrl: String = "",
    val enforce: Int = 0
) {
    // True when every dot-separated part of the installed version compares as a string <= the matching part of this version.
    fun hasNewerVersion(): Boolean {
        var result: Boolean = true
        // Empty or dotless versions never report an update.
        if (version.isEmpty() or !version.contains(".")) return false
        val currentVersionArray = AppUtils.getAppVersionName().split(".")
        val newVersionArray = version.split(".")
        // Part counts must match; 1.2 against 1.2.0 returns false.
        if (currentVersionArray.size != newVersionArray.size) return false
        // String comparison makes "10" < "9", and identical versions still return true.
        currentVersionArray.forEachIndexed { index, vs ->
            result = result && (vs.compareTo(newVersionArray[index]) <= 0)
        }
        return result
    }
}
