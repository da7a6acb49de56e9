package com.zenledor.android.mm.business.utils

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.RouteHub
import com.zenledor.android.mm.business.core.PageParamConstants
import pub.devrel.easypermissions.EasyPermissions

object IntentUtil {

    /**
     * The permissions SplashActivity asks for before anything else runs.
     */
    private val sSplashPermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * When one of the splash permissions has been taken away since, the app starts over from the
     * splash screen, which asks for it again. The current task is cleared.
     */
    fun checkPermissionChanged(activity: Activity) {
        if (!EasyPermissions.hasPermissions(activity, *sSplashPermissions)) {
            ARouter.getInstance().build(RouteHub.ROUTE_SPLASH_ACTIVITY)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(activity)
            activity.finish()
        }
    }

    /**
     * 是否有权查看使用情况
     */
    fun hasUsageAccessPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true
        }
        val context = CommonApp.context
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Opens the url in the business WebActivity with no page type, so no reading progress runs.
     */
    fun openWebPageSimple(activity: Activity, url: String) {
        ARouter.getInstance().build(RouteHub.ROUTE_WEB_ACTIVITY)
            .withString(PageParamConstants.WEB_FRAGMENT_URL_KEY, url)
            .navigation(activity)
    }

    fun launchAppWithDeepLink(uri: Uri): Boolean {
        return com.zenledor.mm.resume.util.IntentUtil.launchAppWithDeepLink(uri)
    }
}
