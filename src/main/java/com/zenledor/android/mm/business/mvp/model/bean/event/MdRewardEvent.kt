package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * Description:Md奖励事件
 */
class MdRewardEvent(
    var type: Int = 0,
    var msg: String = ""
)
