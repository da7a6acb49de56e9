/*
 * Binds a mixed home feed into four row layouts, choosing one from each entity's item type. The
 * init block registers each type with its layout before any row is bound. convert then switches on
 * the view holder's type. The banner row shows three bundled drawables. The header row wires four
 * buttons that open web pages or a category screen. News rows fill in a HomeEntity's title and
 * logo, and a tap opens a web screen with the job detail address and the entity itself in a
 * bundle.
 */
package com.zenledor.mm.resume.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.activity.CategoryActivity
import com.zenledor.mm.resume.entities.HomeEntity
import com.youth.banner.Banner

class HomeAdapter(data: List<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Pairs each type constant with its layout, so the base adapter inflates a row by the value
     * each item returns from getItemType.
     */
    init {
        this.addItemType(ITEM_TYPE_BANNER, ITEM_LAYOUT_BANNER_TOP)
        this.addItemType(ITEM_TYPE_HEADER, ITEM_LAYOUT_HEADER)
        this.addItemType(ITEM_TYPE_NEWS, ITEM_LAYOUT_NEWS)
        this.addItemType(ITEM_TYPE_NEWS_PIC, ITEM_LAYOUT_NEWS_PIC)
    }

    /**
     * Both parameters are nullable in the base signature; a null helper matches no branch, so
     * nothing is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            ITEM_TYPE_BANNER -> {
                // These are drawable resource ids, not URLs. The loader below only handles Int
                // paths, so a path of any other type leaves its ImageView unchanged.
                val list = mutableListOf<Int>()
                list.add(R.drawable.banner1)
                list.add(R.drawable.banner2)
                list.add(R.drawable.banner3)

                helper.getView<Banner>(R.id.banner_home_top).apply {
                    //设置图片集合
                    setImages(list)
                    //设置图片加载器
                    setImageLoader(object : com.youth.banner.loader.ImageLoader() {
                        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                            if (imageView != null && path is Int) {
                                imageView.setImageResource(path)
                            }
                        }
                    })

                    // start runs after setImages and setImageLoader so that it uses the list and
                    // loader set above; it is called again on every rebind of this row.
                    start()
                }
            }
            ITEM_TYPE_HEADER -> {
                // Both web buttons go through ARouter to the same route and pass the page address
                // under web_fragment_url_key, using the adapter's context for navigation.
                helper.getView<TextView>(R.id.tv_welfare).setOnClickListener {
                    ARouter.getInstance().build("/business/WebActivity")
                            .withString("web_fragment_url_key", "https://interaction.clotfun.online/gameHtml?appkey=<APP_KEY>&adSpaceKey=<AD_SPACE_KEY>&from=H5&1=1")
                            .navigation(mContext)
                }
                helper.getView<TextView>(R.id.tv_coupon).setOnClickListener {
                    ARouter.getInstance().build("/business/WebActivity")
                            .withString("web_fragment_url_key", "http://st.bigsharksoft.com/#/?access_token=<ACCESS_TOKEN>&projectCode=ytt&clientId=ssss&tId=799512736231854080&imei=null&")
                            .navigation(mContext)
                }
                // Both category buttons open CategoryActivity directly and differ only in the
                // title extra.
                helper.getView<TextView>(R.id.tv_news).setOnClickListener {
                    val intent = Intent(mContext, CategoryActivity::class.java)
                    intent.putExtra("title", "兼职趣闻")
                    mContext.startActivity(intent)
                }
                helper.getView<TextView>(R.id.tv_skill).setOnClickListener {
                    val intent = Intent(mContext, CategoryActivity::class.java)
                    intent.putExtra("title", "兼职技巧")
                    mContext.startActivity(intent)
                }
            }
            ITEM_TYPE_NEWS -> {
                // A type-3 row whose item is not a HomeEntity returns without binding, so the
                // recycled view keeps its old content.
                item as? HomeEntity ?: return
                helper.setText(R.id.tv_title, item.title)
                // The bundle and item are captured by the click listener, so a tap sends the
                // entity that was bound when this row was last converted.
                val bundle = Bundle()
                bundle.putSerializable("model", item)
                helper.getView<RelativeLayout>(R.id.rl_item).setOnClickListener {
                    // This route differs from the header's web route; the detail address and the
                    // serialized entity travel together.
                    ARouter.getInstance().build("/resume/WebActivity")
                        .withString("web_fragment_url_key", item.jobDetail)
                        .with(bundle)
                        .navigation(mContext)
                }

                val imgUrl: String = item.logo
                val imageView= helper.getView<ImageView>(R.id.image_pic)
                ImageLoader.loadImage(imgUrl, imageView)
            }
            ITEM_TYPE_NEWS_PIC -> {
                item as? HomeEntity ?: return
                helper.setText(
                    R.id.tv_title,
                    "1231231231312312313112312312313123123131"
                )
            }
        }
    }

    /**
     * The type ids are public so entities such as HomeEntity can tag themselves, while the layout
     * ids stay private to this adapter.
     */
    companion object {
        const val ITEM_TYPE_BANNER = 1
        const val ITEM_TYPE_HEADER = 2
        const val ITEM_TYPE_NEWS = 3
        const val ITEM_TYPE_NEWS_PIC = 4

        private val ITEM_LAYOUT_BANNER_TOP = R.layout.layout_home_banner2
        private val ITEM_LAYOUT_HEADER = R.layout.layout_home_header
        private val ITEM_LAYOUT_NEWS = R.layout.layout_home_item
        private val ITEM_LAYOUT_NEWS_PIC = R.layout.layout_home_item2
    }
}
