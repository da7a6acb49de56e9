/*
 * Stateless helpers for list and tab screens. They finish a SmartRefreshLayout's active refresh or
 * load-more and inflate a "no data" view. They also show the FoxWallView ad only on tab indices 0
 * and 4 and set the status bar colour for a tab index.
 */
package com.zenledor.android.mm.business.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.lechuan.midunovel.view.FoxWallView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import kotlin.random.Random

object ViewUtil {

    /**
     * 刷新视图
     */
    fun hideRefreshLayoutState(refreshLayout: SmartRefreshLayout) {
        // Only the finish call that matches the current state runs; every other state is left
        // untouched.
        if (refreshLayout.state === RefreshState.Loading) {
            refreshLayout.finishLoadMore()
        } else if (refreshLayout.state === RefreshState.Refreshing) {
            refreshLayout.finishRefresh()
        }
    }

    /**
     * The default text comes from the application context, so callers may omit it.
     */
    fun generateEmptyView(noDataDesc: String = CommonApp.context.getString(R.string.no_data)): View {
        // Inflated with a null parent, so the layout's root params take effect only once the
        // caller adds the view to a container.
        val view = LayoutInflater.from(CommonApp.context).inflate(R.layout.layout_no_data, null)
        val tvNoData = view.findViewById<TextView>(R.id.tv_no_data)
        tvNoData.text = noDataDesc
        return view
    }

    fun switchFrameAd(gi_frame: FoxWallView, index: Int) {
        when (index) {
            0, 4 -> {
                Random.nextInt(6)
                gi_frame.visibility = View.VISIBLE
                // A new load is requested each time index 0 or 4 is selected.
                gi_frame.loadAd(313407)
            }
            else -> {
                gi_frame.visibility = View.GONE
            }
        }
    }

    fun switchStatusBar(index: Int, activity: Activity) {
        // Indices 0 to 4 all give color_ffffff; any other index, such as 5 or -1, gives
        // color_f54636.
        val colorId = when (index) {
            4 -> R.color.color_ffffff
            3 -> R.color.color_ffffff
            2 -> R.color.color_ffffff
            1 -> R.color.color_ffffff
            0 -> R.color.color_ffffff
            else -> {
                R.color.color_f54636
            }
        }
        BarUtils.setStatusBarColor(activity, activity.resources.getColor(colorId))
        // Light mode is set whichever colour was chosen.
        BarUtils.setStatusBarLightMode(activity, true)
    }

}
