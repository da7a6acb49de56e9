/*
 * Opens a URI in an external activity through a VIEW intent and reports whether any activity could
 * handle it.
 */
package com.zenledor.mm.resume.util

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.zenledor.android.common.core.CommonApp

object IntentUtil {
    fun launchAppWithDeepLink(uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pm: PackageManager = CommonApp.getContext().packageManager
        // Querying first keeps startActivity from being called when nothing matches.
        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which
        // implicit startActivity calls need.
        val appsList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (appsList.size > 0) {
            CommonApp.getContext().startActivity(intent)
            return true
        }
        return false
    }
}
