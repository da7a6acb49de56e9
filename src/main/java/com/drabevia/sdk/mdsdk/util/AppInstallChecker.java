package com.drabevia.sdk.mdsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.PermissionActivity;
import com.drabevia.sdk.mdsdk.common.TaskManager;

import java.io.File;
import java.util.List;

/**
 * Installed apps, the app in front and the usage-access permission that reveals it.
 */
public class AppInstallChecker {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the system installer for an APK file, through the app's FileProvider from Android 7.
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Opens an installed app at its launcher activity. Returns false when it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * The package in front, never null ("" when unknown). From Android 5 it is the last app moved
     * to the foreground in the past hour of usage events, which also sets TaskManager.topPackage and
     * topClass; this needs usage access.
     */
    public static String getForegroundPackage(Context context) {
        if (context == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
            if (usm == null) {
                return "";
            }
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - 60 * 60 * 1000L, now);
            String pkg = null;
            String cls = null;
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    pkg = event.getPackageName();
                    cls = event.getClassName();
                }
            }
            if (pkg == null) {
                return "";
            }
            TaskManager.topPackage = pkg;
            TaskManager.topClass = cls;
            return pkg;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getPackageName();
    }

    /**
     * Usage access exists from Android 5 on phones that show its settings screen.
     */
    public static boolean isUsageAccessSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * True when the app may read usage stats (always before Android 5).
     */
    public static boolean hasUsagePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Tasks that name activities need usage access to see them. When it is missing this opens
     * PermissionActivity and returns true, so the caller holds the launch back.
     */
    public static boolean handleActivityPermission(Activity activity) {
        if (isUsageAccessSupported(activity) && !hasUsagePermission(activity)) {
            activity.startActivity(new Intent(activity, PermissionActivity.class));
            return true;
        }
        return false;
    }

    /**
     * The market task guide is shown while usage access is still missing.
     */
    public static boolean shouldShowGuide(Context context) {
        return isUsageAccessSupported(context) && !hasUsagePermission(context);
    }
}
