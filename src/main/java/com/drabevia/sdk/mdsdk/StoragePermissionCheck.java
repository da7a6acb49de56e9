/*
 * Runs on the dialog press after the user has visited the usage access settings. It rechecks usage
 * access, dismisses the dialog, and on API 23+ stops after requesting whichever storage permission
 * is missing first, write before read. With everything granted it builds a TaskInfo. For taskType
 * 1 the data comes from the cached AdData in the host's map; otherwise loadTaskDetail runs and
 * TaskDetailCallback fills the same TaskInfo. The task is stored in TaskManager, and the host's
 * launcher starts it unless activity permission handling returns true.
 */
package com.drabevia.sdk.mdsdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.common.TaskManager;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用情况访问权限设置后的核验回调：检查存储权限，然后写入当前任务并启动任务。
 * 上下文同 {@link UsageAccessRequest}。
 */
class StoragePermissionCheck implements TipDialog.DialogCallback {

    /** 持有 UsageAccessRequest，用于读取任务数据与对话框 */
    final UsageAccessRequest outer;

    StoragePermissionCheck(UsageAccessRequest outer) {
        this.outer = outer;
    }

    @Override
    public void onAction() {
        // (1) 重新校验「使用情况访问权限」是否真的被授予
        if (!AppInstallChecker.hasUsagePermission(outer.activity)) {
            // The dialog is closed without building a task.
            ToastUtils.show(outer.activity, "还没有设置好哦");
            outer.host.tipDialog.dismiss();
            return;
        }

        // (2) 关闭对话框
        outer.host.tipDialog.dismiss();

        // (3) Android 6+ 动态请求「写入权限」与「读取权限」
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(outer.host.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Returning right after the request means this press builds no task; both requests
                // use request code 1.
                ActivityCompat.requestPermissions(outer.activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
            if (ContextCompat.checkSelfPermission(outer.host.context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(outer.activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        // (4) 两个权限都通过后：写入当前任务并启动任务
        TaskInfo task = new TaskInfo();
        String id = outer.adData.getId();
        // These statics are set before the branch, so they hold even if the detail request later
        // fails.
        AdManager.currentFrom = outer.adData.getFrom();
        AdManager.currentPackage = outer.adData.getPackage_name();

        // Type 1 builds the task from the cache now; any other type asks the server first.
        if (outer.taskType == 1) {
            // 直接使用本地缓存的任务数据
            if (outer.host.adDataMap != null) {
                // The cache is keyed by ad id; the name and description below come from outer
                // adData instead.
                AdData data = outer.host.adDataMap.get(id);
                task.setPackageName(data.getPackage_name());
                task.setId(data.getId());
                int duration = data.getDuration();
                // Example: a duration of 0 with a sign duration of 60 gives 60; a negative result
                // stays negative here, while TaskDetailCallback raises it to 0.
                if (duration < 1) duration = data.getSign_duration();
                task.setDuration((long) duration);
                // Makes AppMonitorTask send the start report and show the description on the first
                // matching poll.
                task.setNoticePending(true);

                String desc = outer.adData.getDescription();
                if (TextUtils.isEmpty(desc)) desc = outer.adData.getSign_description();
                task.setDescription("当前体验的任务为：[" + outer.adData.getName() + "]\n" + desc);

                task.setFrom(data.getFrom());

                if (!TextUtils.isEmpty(data.getActivities())) {
                    // "A,B" becomes [A, B]; an empty piece, as in "A,,B", is kept and matches any
                    // top activity in AppMonitorTask, while split drops trailing empty pieces.
                    String[] acts = data.getActivities().split(",");
                    List<String> actList = new ArrayList<>();
                    for (int i = 0; i < acts.length; i++) {
                        actList.add(acts[i]);
                    }
                    task.setActivities(actList);
                }

                task.setTaskType(outer.taskType);
                // Stored before the permission check, so TaskManager holds the task even when the
                // launch below is skipped.
                TaskManager.setTask(task);

                // When activities are required and handleActivityPermission returns true, the
                // launch is skipped.
                if (!TextUtils.isEmpty(data.getActivities())
                        && AppInstallChecker.handleActivityPermission(outer.activity)) {
                    return;
                }

                outer.host.taskLauncher.launch(outer.activity, data);
            }
        } else {
            // 否则先拉取任务详情
            outer.host.loadTaskDetail(outer.activity,
                    new TaskDetailCallback(this, id, task),
                    id,
                    outer.adData.getPackage_name(),
                    outer.adData.getFrom());
        }
    }

}
