/*
 * Binds a mixed home list: each MultiItemEntity's item type picks one of four layouts registered
 * in init, and convert fills the chosen layout. Normal and news rows read a HomeEntity, and banner
 * rows show three bundled drawables in a Banner. Strategy rows are left as inflated. News rows
 * carry a like checkbox whose state lives in likedItems rather than in the view, so convert
 * restores it on each bind before attaching a new listener.
 */
package com.zenledor.mm.skin_tyz.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.entities.HomeEntity
import com.youth.banner.Banner
import java.util.Collections
import java.util.IdentityHashMap

class HomeAdapter(data: List<MultiItemEntity>?): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Liked news entities, compared by object identity rather than equals, so two equal-looking
     * entities keep separate state. The set outlives view recycling, and recycled checkboxes are
     * reset from it.
     */
    private val likedItems: MutableSet<HomeEntity> = Collections.newSetFromMap(IdentityHashMap<HomeEntity, Boolean>())

    /**
     * Pairs each type constant with its layout; the adapter inflates the layout registered for an
     * item's itemType.
     */
    init {
        // 普通item
        addItemType(ITEM_TYPE_NORMAL, ITEM_LAYOUT_NORMAL)
        // Banner
        addItemType(ITEM_TYPE_BANNER, ITEM_LAYOUT_BANNER)
        // 资讯
        addItemType(ITEM_TYPE_NEWS, ITEM_LAYOUT_NEWS)
        // 求职攻略
        addItemType(ITEM_TYPE_STRATEGY, ITEM_LAYOUT_STRATEGY)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // A null helper matches no branch, so nothing is bound.
        when (helper?.itemViewType) {
            ITEM_TYPE_NORMAL -> {
                // Rows of this type whose item is not a HomeEntity are left unbound.
                if (item !is HomeEntity) return
                helper.setText(R.id.tv_title,item.title)
                        .setText(R.id.tv_company,item.comName)
                        .setText(R.id.tv_address,item.jobPosition)
                        .setText(R.id.tv_time,item.jobWeek)
                        .setText(R.id.tv_date,item.jobDate)
                        .setText(R.id.tv_price,item.jobMoney)
                ImageLoader.loadImage(item.logo,helper.getView(R.id.image_icon))
            }
            ITEM_TYPE_BANNER -> {
                // These are resource ids, not URLs, so the loader below only handles Int paths.
                val images = listOf(R.drawable.banner1, R.drawable.banner2, R.drawable.banner3)
                val banner = helper.getView<Banner>(R.id.banner_home)
                banner.setImages(images)
                banner.setImageLoader(object : com.youth.banner.loader.ImageLoader() {
                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                        if (imageView != null && path is Int) {
                            imageView.setImageResource(path)
                        }
                    }
                })
                banner.start()
            }
            ITEM_TYPE_NEWS -> {
                if (item !is HomeEntity) return
                // The !! calls require title, content and jobDate to be non-null; a null one
                // throws while binding.
                helper.setText(R.id.tv_title, item.title!!.trim())
                    .setText(R.id.tv_desc, item.content!!.trim())
                    .setText(R.id.tv_date, item.jobDate!!.trim())
                    .setText(R.id.cb_like, "  有用 " + item.likeCount)
                    .setText(R.id.tv_hot_progress, "热度 " + item.hotProgress)
                val cbLike = helper.getView<CheckBox>(R.id.cb_like)
                // Detach the previous listener first: a recycled checkbox still holds the listener
                // of the last item bound to it, and setting isChecked below would fire that
                // listener and change the other item's likeCount.
                cbLike.setOnCheckedChangeListener(null)
                cbLike.isChecked = likedItems.contains(item)
                helper.getView<CheckBox>(R.id.cb_like)
                    .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                            // Example: likeCount 5, the user checks the box, so the item is added
                            // to likedItems, the count becomes 6 and the label reads "  有用 6";
                            // unchecking takes it back to 5.
                            if (!isChecked) {
                                likedItems.remove(item)
                                (item as HomeEntity).likeCount--
                            } else {
                                likedItems.add(item)
                                (item as HomeEntity).likeCount++
                            }
                            helper.setText(R.id.cb_like,"  有用 " + (item as HomeEntity).likeCount)
                        }
                    })
            }
            ITEM_TYPE_STRATEGY -> {
                // Only the type check runs; strategy rows show their layout as inflated.
                if (item !is HomeEntity) return

            }
        }
    }
    companion object {
        /**数据项类型 - normal*/
        const val ITEM_TYPE_NORMAL = 0
        /**数据项类型 - banner*/
        const val ITEM_TYPE_BANNER = 1
        /**数据项类型 - news*/
        const val ITEM_TYPE_NEWS = 2
        /**数据项类型 - strategy*/
        const val ITEM_TYPE_STRATEGY = 3
        /**itemLayout - normal */
        private val ITEM_LAYOUT_NORMAL = R.layout.layout_normal_item
        /**itemLayout - banner */
        private val ITEM_LAYOUT_BANNER = R.layout.layout_banner_item
        /**itemLayout - news */
        private val ITEM_LAYOUT_NEWS = R.layout.layout_item_news
        /**itemLayout - strategy */
        private val ITEM_LAYOUT_STRATEGY = R.layout.layout_item_strategy
    }
}
