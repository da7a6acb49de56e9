/*
 * Gson target for the task-list reply; only data is read back, as a raw List that TaskListCallback
 * treats as ShouGuanAdBean entries.
 */
package com.drabevia.sdk.mdsdk.shouguan.bean;

import java.util.List;

/**
 * Reply of the coin-task list: {"code":1,"msg":"","data":[ShouGuanAdBean...]}.
 */
@SuppressWarnings("rawtypes")
public class SgResponse {
    private int code;
    private String msg;
    private List<ShouGuanAdBean> data;

    public List getData() {
        return data;
    }
}
