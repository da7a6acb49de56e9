package com.drabevia.sdk.mdsdk.common;

import com.drabevia.sdk.mdsdk.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The task being monitored now, the market tasks recorded so far, and the app last seen in front.
 */
public class TaskManager {
    public static String topPackage = "";
    public static String topClass = "";

    private static TaskInfo task = new TaskInfo();
    private static final List<TaskInfo> tasks = new ArrayList<>();

    /**
     * Never null: before any task it is an empty TaskInfo whose package name is "".
     */
    public static synchronized TaskInfo getTask() {
        return task;
    }

    public static synchronized void setTask(TaskInfo info) {
        task = info == null ? new TaskInfo() : info;
    }

    public static synchronized void addTask(TaskInfo info) {
        tasks.add(info);
    }
}
