/*
 * Holds one submitted screenshot task for display, read only through getters. points, exdw and
 * createtime are kept as strings, not parsed.
 */
package com.drabevia.sdk.mdsdk.model;

import java.io.Serializable;

/**
 * One submitted screenshot task. apply_status: 0 under review, 1 passed, 2 refused (reason in bz).
 */
public class ScreenShotResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logo;
    private String appname;
    /**
     * An unset apply_status is 0, which reads as under review. bz only matters when the status is
     * 2.
     */
    private int apply_status;
    private String createtime;
    private String points;
    private String exdw;
    private String bz;

    public String getLogo() {
        return logo;
    }

    public String getAppname() {
        return appname;
    }

    public int getApply_status() {
        return apply_status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getPoints() {
        return points;
    }

    public String getExdw() {
        return exdw;
    }

    public String getBz() {
        return bz;
    }
}
