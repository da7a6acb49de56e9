// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The view shown below the content while pulling up and loading more. */
public interface RefreshFooter {
    View getView();

    /** Shows the state; finished is true once a load has just ended. */
    void onStateChanged(RefreshState state, boolean finished);

    /** How long (ms) the finished state stays shown. */
    int getFinishDuration();
}
