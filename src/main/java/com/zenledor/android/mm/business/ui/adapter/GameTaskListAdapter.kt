/*
 * Binds each game task entry into a row. The icon is loaded from the item's image URL, and the
 * name, intro and reward text are URL-decoded as UTF-8 before they are shown.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.utils.DateUtil

import java.net.URLDecoder

class GameTaskListAdapter : BaseQuickAdapter<GameItem, BaseViewHolder>(R.layout.layout_game_task_item) {

    override fun convert(helper: BaseViewHolder?, item: GameItem?) {
        helper?.apply {
            ImageLoader.loadImage(item!!.imgurl, getView(R.id.iv_app_icon))
            setText(R.id.tv_app_name, URLDecoder.decode(item.adname, "UTF-8"))
            setText(R.id.tv_task_desc, URLDecoder.decode(item.intro, "UTF-8"))
            // Without a stop time the row shows the item's play info. Otherwise the value
            // DateUtil.covertTimeBetween derives from the stop time is wrapped as 还剩…天.
            if (item.stoptime == null) {
                setText(R.id.tv_task_limit_time, item.playinfo)
            } else {
                setText(R.id.tv_task_limit_time, "还剩" + DateUtil.covertTimeBetween(item.stoptime) + "天")
            }
            setText(R.id.tv_task_money, URLDecoder.decode(item.showmoney, "UTF-8"))

        }
    }
}
