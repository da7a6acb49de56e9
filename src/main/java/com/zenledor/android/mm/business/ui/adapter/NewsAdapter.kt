/*
 * Registers five news row types, each mapped to a layout resource: plain small-image, multi-image
 * and big-image rows plus two ad kinds. Binding is then routed by the holder's view type.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity

/**
 * 列表数据适配器
 */
class NewsAdapter(data: MutableList<BaseMultiItemEntity>?) : BaseMultiItemQuickAdapter<BaseMultiItemEntity, BaseViewHolder>(data) {

    /**
     * Each BaseMultiItemEntity must report one of these type values. The big-image ad is 3 and the
     * small-image ad is 4, the reverse of their order here.
     */
    companion object {
        const val ITEM_TYPE_SMALL_IMG = 0
        const val ITEM_TYPE_GROUP_IMG = 1
        const val ITEM_TYPE_BIG_IMG = 2
        const val ITEM_TYPE_SMALL_IMG_AD = 4
        const val ITEM_TYPE_BIG_IMG_AD = 3
        private val ITEM_LAYOUT_SMALL_IMG = R.layout.layout_news_item_small_img
        private val ITEM_LAYOUT_GROUP_IMG = R.layout.layout_news_item_group_img
        private val ITEM_LAYOUT_BIG_IMG = R.layout.layout_news_item_big_img
        /**
         * Both ad layout constants point to the same small-image layout resource, so the two ad
         * types inflate identical views.
         */
        private val ITEM_LAYOUT_SMALL_IMG_AD = R.layout.layout_news_item_small_img
        private val ITEM_LAYOUT_BIG_IMG_AD = R.layout.layout_news_item_small_img
    }

    /**
     * Registration is keyed by type value, so the order of these calls does not change which
     * layout a type gets.
     */
    init {
        // 普通小图形式
        addItemType(ITEM_TYPE_SMALL_IMG, ITEM_LAYOUT_SMALL_IMG)
        // 普通多图形式
        addItemType(ITEM_TYPE_GROUP_IMG, ITEM_LAYOUT_GROUP_IMG)
        // 普通大图形式
        addItemType(ITEM_TYPE_BIG_IMG, ITEM_LAYOUT_BIG_IMG)
        // 广告大图形式
        addItemType(ITEM_TYPE_BIG_IMG_AD, ITEM_LAYOUT_SMALL_IMG_AD)
        // 广告小图形式
        addItemType(ITEM_TYPE_SMALL_IMG_AD, ITEM_LAYOUT_BIG_IMG_AD)

    }

    /**
     * Dispatch uses the holder's view type rather than the item, so a null item still reaches a
     * branch, while a null holder matches none.
     */
    override fun convert(helper: BaseViewHolder?, item: BaseMultiItemEntity?) {
        when(helper?.itemViewType) {
            ITEM_TYPE_SMALL_IMG -> { // 普通小图形式
            }
            ITEM_TYPE_GROUP_IMG -> { // 普通多图形式
            }
            ITEM_TYPE_BIG_IMG -> { // 普通大图形式
            }
            ITEM_TYPE_BIG_IMG_AD -> { // 广告大图形式
            }
            ITEM_TYPE_SMALL_IMG_AD -> { // 广告小图形式
            }
        }
    }
}
