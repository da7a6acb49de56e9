package com.drabevia.sdk.mdsdk;

/**
 * Texts shown or logged while a task is monitored.
 */
public class Messages {

    public static String leaveTaskTip() {
        return "您已离开任务应用，请返回继续体验";
    }

    public static String taskComplete() {
        return "任务完成";
    }

    public static String timeNotEnough() {
        return "体验时长不够";
    }

    public static String taskFailed() {
        return "任务失败，请稍后重试";
    }
}
