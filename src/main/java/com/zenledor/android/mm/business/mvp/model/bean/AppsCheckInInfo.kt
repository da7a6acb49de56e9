/*
 * Defines a sectioned list entry for check-in data: either a header row, or an item row holding an
 * app's total reward text and its task info.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

/**
 * App签到信息
 */
class AppsCheckInInfo(isHeader: Boolean, header: String?) : SectionEntity<String>(isHeader, header) {
    /**
     * 当前App的总奖励
     */
    var rewardSum: String = ""

    var appTaskInfo: AppTaskInfo? = null
}
