/*
 * Row data for the home feed; it is Serializable so HomeAdapter can put it in a bundle, and its
 * item type defaults to the news type.
 */
package com.zenledor.mm.resume.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.mm.resume.adapter.HomeAdapter
import java.io.Serializable

data class HomeEntity(
        var jobDetail : String = "",
        var logo : String = "",
        var title : String = ""
) : MultiItemEntity, Serializable {

    /**
     * This is not a constructor property, so equals, copy and toString ignore it. Assigning
     * another type constant here changes which layout the adapter picks.
     */
    var mItemType = HomeAdapter.ITEM_TYPE_NEWS

    override fun getItemType(): Int {
        return mItemType
    }
}
