/*
 * Completes StoragePermissionCheck's server path once the detail request succeeds; the result
 * string itself is not read. It looks up the ad in the host's cache by id and fills the pending
 * TaskInfo with package, id, duration, source, activities, type and description. It then stores
 * the task in TaskManager and launches it unless activity permission handling returns true. A
 * failure with a message toasts that message; without one it toasts a sold-out text.
 */
package com.drabevia.sdk.mdsdk;

import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.common.TaskManager;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取任务详情的回调：成功后写入当前任务并启动任务。
 */
class TaskDetailCallback implements CommonCallBack {

    private final StoragePermissionCheck outer;
    private final String taskId;
    private final TaskInfo info;

    TaskDetailCallback(StoragePermissionCheck outer, String taskId, TaskInfo info) {
        this.outer = outer;
        this.taskId = taskId;
        this.info = info;
    }

    @Override
    public void onSuccess(String result) {
        // A missing map or ad ends the callback silently, with no task stored and nothing
        // launched.
        if (outer.outer.host.adDataMap == null) return;
        AdData data = outer.outer.host.adDataMap.get(taskId);
        if (data == null) return;

        info.setPackageName(data.getPackage_name());
        info.setId(data.getId());

        int duration = data.getDuration();
        // Example: duration 0 with sign duration 30 gives 30; duration 0 with sign duration -5
        // gives 0.
        if (duration < 1) duration = data.getSign_duration();
        if (duration < 1) duration = 0;
        info.setDuration((long) duration);

        info.setNoticePending(true);

        info.setFrom(data.getFrom());

        if (!TextUtils.isEmpty(data.getActivities())) {
            String[] acts = data.getActivities().split(",");
            List<String> actList = new ArrayList<>();
            for (int i = 0; i < acts.length; i++) {
                actList.add(acts[i]);
            }
            info.setActivities(actList);
        }

        info.setTaskType(outer.outer.taskType);

        String desc = outer.outer.adData.getDescription();
        if (TextUtils.isEmpty(desc)) {
            desc = outer.outer.adData.getSign_description();
        }
        // The name and description come from outer adData, not from the cached entry.
        info.setDescription("当前体验的任务为：[" + outer.outer.adData.getName() + "]\n" + desc);

        TaskManager.setTask(info);

        // 配置了 activities 且需要先处理权限时，不直接启动任务
        if (!TextUtils.isEmpty(data.getActivities())
                && AppInstallChecker.handleActivityPermission(outer.outer.activity)) {
            return;
        }

        outer.outer.host.taskLauncher.launch(outer.outer.activity, data);
    }

    @Override
    public void onFailure(String error) {
        ToastUtils.show(outer.outer.activity, error);
    }

    @Override
    public void onFailure() {
        ToastUtils.show(outer.outer.activity, "任务暂时被抢完了，稍后再试试吧");
    }
}
