// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The refresh layout as its listeners and header/footer creators see it. */
public interface RefreshLayout {
    RefreshState getState();

    void finishRefresh();

    void finishLoadMore();
}
