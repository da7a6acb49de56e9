/*
 * Handles the server's answer to AppMonitorTask's completion report. Code 1 sends the done record
 * and calls the reward listener with the monitor's last rewarded package. Any other code sends the
 * fail record with the server message and calls doTaskFail. A parse error sends a fail record with
 * the exception text. A failure without a message sends a fail record and shows a toast. Both
 * non-exception paths prepare a Looper if the thread has none, then loop it until idle.
 */
package com.drabevia.sdk.mdsdk;

import android.os.Looper;
import android.os.MessageQueue;

import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.drabevia.sdk.mdsdk.util.ToastUtils;

import org.json.JSONObject;

/**
 * 任务完成上报的回调。
 */
class TaskReportCallback implements CommonCallBack {

    private final AppMonitorTask monitor;
    private final String taskId;
    private final TaskInfo info;
    private final RewardListener listener;

    TaskReportCallback(AppMonitorTask monitor, String taskId, TaskInfo info, RewardListener listener) {
        this.monitor = monitor;
        this.taskId = taskId;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        // A null body ends here with no record sent and no listener call.
        if (result == null) return;

        try {
            JSONObject json = new JSONObject(result);
            DebugLogger.debug("mdsdk", "" + json);
            // optInt returns 0 for a missing code, which takes the fail branch.
            int code = json.optInt("code");
            String msg = json.optString("msg", "");

            // This gives the thread a Looper so listener code can use Handlers or toasts. A pool
            // thread that ran an earlier report keeps the Looper it was given then.
            if (Looper.myLooper() == null) Looper.prepare();

            if (code == 1) {
                // 上报「任务完成事件」并通过 RewardListener 通知 App 发奖
                TaskRunner.run(new AdRecordReporter(
                        monitor.context, taskId, ApiUrls.taskDoneUrl,
                        info.getFrom(), info.getPackageName()));
                if (listener != null) {
                    // 把「最后一次发奖的包名」回传
                    listener.doTaskSuccess(monitor.lastRewardedPackage);
                } else {
                    DebugLogger.info("mdsdk", "doTaskSuccess");
                }
            } else {
                TaskRunner.run(new AdRecordReporter(
                        monitor.context, taskId, ApiUrls.taskFailUrl, msg,
                        info.getFrom(), info.getPackageName()));
                if (listener != null) {
                    listener.doTaskFail(Messages.taskFailed());
                }
            }

            // Looping after the listener call lets toasts or handler posts made by the listener
            // run before the thread returns.
            loopUntilIdle();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text is sent as the fail message, and this record carries no source
            // value.
            TaskRunner.run(new AdRecordReporter(
                    monitor.context, taskId, ApiUrls.taskFailUrl, "" + e.toString(),
                    info.getPackageName()));
        }
    }

    @Override
    public void onFailure() {
        TaskRunner.run(new AdRecordReporter(
                monitor.context, taskId, ApiUrls.taskFailUrl, "onFailure",
                info.getPackageName()));
        if (Looper.myLooper() == null) Looper.prepare();
        ToastUtils.show(monitor.context, "网络异常，请稍后查看");

        loopUntilIdle();
    }

    /** Runs what is queued on this thread's Looper, then quits it, so the pool thread is free again. */
    private static void loopUntilIdle() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Returning false removes this handler after it runs, and quit ends the loop
                // started below.
                Looper.myLooper().quit();
                return false;
            }
        });
        Looper.loop();
    }

    /**
     * A failure with a message sends no record and shows nothing.
     */
    @Override
    public void onFailure(String error) {
    }
}
