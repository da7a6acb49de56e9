/*
 * Binds each Scratch entry to a cell that shows its icon, loaded through ImageLoader, and its
 * money value turned into text by toString.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.Scratch

class GglListAdapter : BaseQuickAdapter<Scratch, BaseViewHolder>(R.layout.layout_ggl_item) {

    override fun convert(helper: BaseViewHolder?, item: Scratch) {
        helper?.apply {
            ImageLoader.loadImage(item.icon, getView(R.id.iv_pic))
            setText(R.id.tv_price_title, item.money.toString())
        }
    }
}
