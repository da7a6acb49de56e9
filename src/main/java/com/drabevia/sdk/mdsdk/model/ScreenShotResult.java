/*
 * Groups the user's screenshot tasks into four lists, one per state, and the getters return these
 * live lists.
 */
package com.drabevia.sdk.mdsdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's screenshot tasks by state: in progress, under review, completed, refused.
 */
public class ScreenShotResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each list starts empty, so a fresh object returns empty lists, not null. Changes a caller
     * makes to a returned list change this object.
     */
    private List<ScreenShotResultBean> doing = new ArrayList<>();
    private List<ScreenShotResultBean> check = new ArrayList<>();
    private List<ScreenShotResultBean> complete = new ArrayList<>();
    private List<ScreenShotResultBean> not_pass = new ArrayList<>();

    public List<ScreenShotResultBean> getDoing() {
        return doing;
    }

    public List<ScreenShotResultBean> getCheck() {
        return check;
    }

    public List<ScreenShotResultBean> getComplete() {
        return complete;
    }

    public List<ScreenShotResultBean> getNot_pass() {
        return not_pass;
    }
}
