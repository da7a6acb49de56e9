// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The view shown above the content while pulling down and refreshing. */
public interface RefreshHeader {
    View getView();

    /** Shows the state; finished is true once a refresh has just ended. */
    void onStateChanged(RefreshState state, boolean finished);

    /** How long (ms) the finished state stays shown. */
    int getFinishDuration();
}
