package com.drabevia.sdk.mdsdk.shouguan.bean;

import java.util.List;

/**
 * The coin tasks with their ads, sent to the server to get ShouGuanAdBeans back.
 */
public class ShouGunaTasks {
    private List<TaskBean> tasks;

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }
}
