/*
 * Mutable record of one monitored task: target package, id and source, the activity names to be
 * seen, the required foreground seconds and the seconds counted so far. Setters store what they
 * get, except setPackageName, which turns null into an empty string. type and status can be set
 * but have no getter here.
 */
package com.drabevia.sdk.mdsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A task the monitor follows: which app, for how long, which of its activities must be seen.
 */
public class TaskInfo {
    /**
     * The empty default and the null check in setPackageName keep getPackageName from ever
     * returning null.
     */
    private String packageName = "";
    private String id;
    private String from;
    private String description;
    /**
     * Starts empty, but setActivities stores the list it is given, null included.
     */
    private List<String> activities = new ArrayList<>();
    private long duration;
    /**
     * Kept as a double so fractional seconds can add up.
     */
    private double topTime;
    /** 1 for a sign-in (签到) task, 0 otherwise. */
    private int taskType;
    private boolean noticePending;
    private String type;
    private int status;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName == null ? "" : packageName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getActivities() {
        return activities;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    /** Seconds the app must be in front. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Seconds counted in front so far. */
    public double getTopTime() {
        return topTime;
    }

    public void setTopTime(double topTime) {
        this.topTime = topTime;
    }

    /**
     * Returns the taskType field, the same value setTaskType stores.
     */
    public int getSignFlag() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public boolean isNoticePending() {
        return noticePending;
    }

    public void setNoticePending(boolean noticePending) {
        this.noticePending = noticePending;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
