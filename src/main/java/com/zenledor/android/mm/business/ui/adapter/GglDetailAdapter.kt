/*
 * Fills each detail row with one image, passing the list's string item straight to ImageLoader as
 * the source to load into the row's image view.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R

class GglDetailAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_ggl_detail_item) {

    override fun convert(helper: BaseViewHolder?, item: String) {
        helper?.apply {
            ImageLoader.loadImage(item, getView(R.id.iv_ggl_detail))
        }
    }
}
