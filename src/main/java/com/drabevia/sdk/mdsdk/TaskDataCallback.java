/*
 * Runs after a task request succeeds. It fills the TaskInfo from the ad stored in
 * AdManager.adDataMap under taskId, registers it with TaskManager and launches the task app; the
 * reply text itself is ignored. If the map or the entry is missing, nothing happens. Failures show
 * either the server message or a fixed toast on the given activity.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.common.TaskManager;

import java.util.ArrayList;

class TaskDataCallback implements CommonCallBack {
    final AdManager manager;
    final String taskId;
    final TaskInfo info;
    final int taskType;
    final AdData adData;
    final Activity activity;

    TaskDataCallback(AdManager adManager, String taskId, TaskInfo taskInfo, int taskType, AdData data, Activity activity) {
        this.manager = adManager;
        this.taskId = taskId;
        this.info = taskInfo;
        this.taskType = taskType;
        this.adData = data;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        AdData adData;
        // The local adData shadows the field here. The map entry supplies package, id, duration,
        // source and activity list, while this.adData supplies only the name and description for
        // the tip text.
        if (manager.adDataMap != null && (adData = manager.adDataMap.get(taskId)) != null) {
            info.setPackageName(adData.getPackage_name());
            info.setId(adData.getId());
            // Falls back to sign_duration when below 1, then to 0 if still below 1: duration 0
            // with sign_duration 30 gives 30, and both -5 gives 0.
            int duration = adData.getDuration();
            if (duration < 1) {
                duration = adData.getSign_duration();
            }
            if (duration < 1) {
                duration = 0;
            }
            info.setDuration(duration);
            info.setNoticePending(true);
            info.setFrom(adData.getFrom());
            String activities;
            if (!TextUtils.isEmpty(adData.getActivities())) {
                activities = adData.getActivities();
                // Split on commas with no trimming, so "a, b" gives "a" and " b"; trailing empty
                // pieces are dropped by split.
                String[] split = activities.split(",");
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    arrayList.add(split[i]);
                }
                info.setActivities(arrayList);
            }
            info.setTaskType(taskType);
            // the tip text describes the task this callback was created for
            String description = this.adData.getDescription();
            if (TextUtils.isEmpty(description)) {
                description = this.adData.getSign_description();
            }
            info.setDescription(String.format("当前体验的任务为：[%s]\n%s", this.adData.getName(), description));
            // The task is stored in TaskManager before the launch call below.
            TaskManager.setTask(info);
            // Launches at once unless an activity list exists and handleActivityPermission returns
            // true.
            if (TextUtils.isEmpty(adData.getActivities()) || !AppInstallChecker.handleActivityPermission(activity)) {
                manager.taskLauncher.launch(activity, adData);
            }
        }
    }

    @Override
    public void onFailure(String str) {
        ToastUtils.show(activity, str);
    }

    @Override
    public void onFailure() {
        ToastUtils.show(activity, "任务暂时被抢完了，稍后再试试吧");
    }
}
