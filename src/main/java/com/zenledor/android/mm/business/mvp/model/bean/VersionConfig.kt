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
    // True when this version is higher than the installed one, comparing dot-separated parts numerically where both are numbers.
    fun hasNewerVersion(): Boolean {
        var result: Boolean = true
        // Empty or dotless versions never report an update.
        if (version.isEmpty() or !version.contains(".")) return false
        val currentVersionArray = AppUtils.getAppVersionName().split(".")
        val newVersionArray = version.split(".")
        // Part counts must match; 1.2 against 1.2.0 returns false.
        if (currentVersionArray.size != newVersionArray.size) return false
        // The first differing part decides; identical versions return false.
        currentVersionArray.forEachIndexed { index, vs ->
            val currentPart = vs.toIntOrNull()
            val newPart = newVersionArray[index].toIntOrNull()
            val cmp = if (currentPart != null && newPart != null) currentPart.compareTo(newPart) else vs.compareTo(newVersionArray[index])
            if (cmp != 0) return cmp < 0
        }
        result = false
        return result
    }
}
