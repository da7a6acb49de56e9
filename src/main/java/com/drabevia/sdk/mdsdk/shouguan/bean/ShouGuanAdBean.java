package com.drabevia.sdk.mdsdk.shouguan.bean;

/**
 * One coin task the server matched to an ad: the ad's unique key, app and the coin order.
 * task_type 103 is an app download, 104 a video.
 */
public class ShouGuanAdBean {
    private String id;
    private String mUniqueKey;
    private String mPkgName;
    private String mSubTitle;
    private String order_id;
    private int task_type;
    /** 1 once the coin task has been submitted. */
    private int submit_status;

    public String getId() {
        return id;
    }

    public String getmUniqueKey() {
        return mUniqueKey;
    }

    public String getMPkgName() {
        return mPkgName;
    }

    public String getMSubTitle() {
        return mSubTitle;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getTask_type() {
        return task_type;
    }

    public int getSubmit_status() {
        return submit_status;
    }

    public void setSubmit_status(int submit_status) {
        this.submit_status = submit_status;
    }
}
