/*
 * Binds each SquareEntitiy into one row layout: it fills in name, address and price text and shows
 * the skills as tags.
 */
package com.zenledor.mm.resume.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl7.tag.TagLayout
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.entities.SquareEntitiy

class SquareAdapter : BaseQuickAdapter<SquareEntitiy, BaseViewHolder>(R.layout.layout_square_item) {

    override fun convert(helper: BaseViewHolder?, item: SquareEntitiy?) {
        helper?.setText(R.id.tv_title, item?.userName)
                ?.setText(R.id.tv_address, item?.address)
                ?.setText(R.id.tv_price, item?.price)

        // skill is split on the ideographic comma, so "a、b" gives two tags; a null item or skill
        // passes null to setTags.
        helper?.getView<TagLayout>(R.id.taglayout)?.setTags(item?.skill?.split("、"))
    }
}
