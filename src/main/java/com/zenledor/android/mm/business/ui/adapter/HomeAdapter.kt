/*
 * Turns a mixed home list of task category headers, app, WeChat and game task rows, news items and
 * native feed ads into recycled rows. The init block maps each item-type constant to a layout, and
 * convert dispatches on the holder's view type to a handler that checks the item's runtime class
 * before filling views. Ad rows from TTFeedAd go through bindCsjAdData, which fills the logo,
 * title and source, reports analytics events and registers the whole row as the ad's click area.
 * The owner calls destroy to release the express ad views held by ad entities in the current data.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.NewsFeedAdEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.TaskTypeEntity
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.showGdtAdWithAdContainer

/**
 * Data may be null. The base adapter picks each row's layout by the item type the entity reports,
 * using the registrations in init.
 */
class HomeAdapter(data: MutableList<BaseMultiItemEntity>?) :
  BaseMultiItemQuickAdapter<BaseMultiItemEntity, BaseViewHolder>(data) {
  companion object {
    private const val TAG = "HomeAdapter"

    /**
     * These values must match the item types the entities report. There is no type 4, and 13 sits
     * after the ad types.
     */
    const val ITEM_TYPE_TASK_TYPE = 0
    const val ITEM_TYPE_NORMAL_TASK = 1
    const val ITEM_TYPE_GAME_TASK = 2
    const val ITEM_TYPE_WECHAT_TASK = 3
    /**
     * Shares the ad container layout with ITEM_TYPE_CONTAINER_AD, and convert only sets a
     * background drawable on it.
     */
    const val ITEM_TYPE_GAME_ITEM = 13


    const val ITEM_TYPE_SMALL_IMG = 5
    const val ITEM_TYPE_GROUP_IMG = 6
    const val ITEM_TYPE_BIG_IMG = 7

    const val ITEM_TYPE_BIG_IMG_AD = 8
    const val ITEM_TYPE_SMALL_IMG_AD = 9
    const val ITEM_TYPE_GROUP_IMG_AD = 10
    private val ITEM_LAYOUT_SMALL_IMG = R.layout.layout_news_item_small_img
    private val ITEM_LAYOUT_GROUP_IMG = R.layout.layout_news_item_group_img
    private val ITEM_LAYOUT_BIG_IMG = R.layout.layout_news_item_big_img
    private val ITEM_LAYOUT_SMALL_IMG_AD = R.layout.layout_news_ad_small_img
    private val ITEM_LAYOUT_BIG_IMG_AD = R.layout.layout_news_ad_big_img
    private val ITEM_LAYOUT_GROUP_IMG_AD = R.layout.layout_news_ad_group_img
    private val ITEM_LAYOUT_VIDEO_AD = R.layout.layout_news_ad_video
    /**
     * Inflated for two item types, so the layout must keep fl_ad_container for both the game item
     * and container ad branches of convert.
     */
    private val ITEM_LAYOUT_CONTAINER = R.layout.layout_news_ad_container
    const val ITEM_TYPE_VIDEO_AD = 11
    const val ITEM_TYPE_CONTAINER_AD = 12

    private val LAYOUT_TASK_TYPE = R.layout.layout_home_task_type
    private val LAYOUT_NORMAL_TASK = R.layout.layout_home_normal_task
    private val LAYOUT_GAME_TASK = R.layout.layout_home_game_task
    private val LAYOUT_WECHAT_TASK = R.layout.layout_home_wechat_task
  }

  /**
   * Every item type the data can report needs a registration here. Otherwise the base adapter has
   * no layout to inflate for it.
   */
  init {
    addItemType(ITEM_TYPE_TASK_TYPE, LAYOUT_TASK_TYPE)
    addItemType(ITEM_TYPE_NORMAL_TASK, LAYOUT_NORMAL_TASK)
    addItemType(ITEM_TYPE_GAME_TASK, LAYOUT_GAME_TASK)
    addItemType(ITEM_TYPE_WECHAT_TASK, LAYOUT_WECHAT_TASK)
    addItemType(ITEM_TYPE_GAME_ITEM, ITEM_LAYOUT_CONTAINER)

    addItemType(ITEM_TYPE_SMALL_IMG, ITEM_LAYOUT_SMALL_IMG)
    addItemType(ITEM_TYPE_GROUP_IMG, ITEM_LAYOUT_GROUP_IMG)
    addItemType(ITEM_TYPE_BIG_IMG, ITEM_LAYOUT_BIG_IMG)

    addItemType(ITEM_TYPE_BIG_IMG_AD, ITEM_LAYOUT_BIG_IMG_AD)
    addItemType(ITEM_TYPE_SMALL_IMG_AD, ITEM_LAYOUT_SMALL_IMG_AD)
    addItemType(ITEM_TYPE_GROUP_IMG_AD, ITEM_LAYOUT_GROUP_IMG_AD)
    addItemType(ITEM_TYPE_VIDEO_AD, ITEM_LAYOUT_VIDEO_AD)
    addItemType(ITEM_TYPE_CONTAINER_AD, ITEM_LAYOUT_CONTAINER)

  }


  /**
   * A null holder is skipped. A null item, or one whose class does not match its handler's check,
   * leaves the row as inflated or recycled with nothing rebound.
   */
  override fun convert(helper: BaseViewHolder?, item: BaseMultiItemEntity?) {
    if (helper == null) return
    when (helper.itemViewType) {
      ITEM_TYPE_TASK_TYPE -> handleTaskType(helper, item)
      ITEM_TYPE_NORMAL_TASK -> handleNormalTaskType(helper, item)
      ITEM_TYPE_GAME_TASK -> handleGameTaskType(helper, item)
      ITEM_TYPE_WECHAT_TASK -> handleWeChatTaskType(helper, item)
      ITEM_TYPE_SMALL_IMG -> handleSmallImgNewsItem(helper, item)
      ITEM_TYPE_GROUP_IMG -> handleGroupImgNewsItem(helper, item)
      ITEM_TYPE_GROUP_IMG_AD -> handleGroupAdItem(helper, item)
      ITEM_TYPE_BIG_IMG_AD -> handleLargeAdItem(helper, item)
      ITEM_TYPE_SMALL_IMG_AD -> handleSmallAdItem(helper, item)
      ITEM_TYPE_VIDEO_AD -> handleVideoAdItem(helper, item)
      ITEM_TYPE_CONTAINER_AD -> handleContainerAdItem(helper, item)
      // This row gets no item data; only the banner drawable is applied to the container.
      ITEM_TYPE_GAME_ITEM -> helper.setBackgroundRes(R.id.fl_ad_container, R.drawable.home_banner)
    }
  }

  /**
   * 容器广告
   */
  private fun handleContainerAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    // The background is cleared and old children are removed, so a recycled holder never shows the
    // previous ad. If nativeExpressADView is null, the container stays empty.
    if (item is NewsFeedAdEntity) {
      val gdtAdContainer = helper.getView<FrameLayout>(R.id.fl_ad_container)
      gdtAdContainer.setBackgroundColor(Color.TRANSPARENT)
      gdtAdContainer.removeAllViews()
      // The helper receives the container and an empty string as its second argument.
      item.nativeExpressADView?.let { gdtAd ->
        gdtAd.showGdtAdWithAdContainer(gdtAdContainer, "")
      }

    }
  }

  /**
   * 视频广告
   */
  private fun handleVideoAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    // Rows with no ttFeedAd bind nothing, so a recycled holder keeps whatever it last showed.
    if (item is NewsFeedAdEntity) {
      item.ttFeedAd?.let { feedAd ->
        feedAd.setVideoAdListener(object : TTFeedAd.VideoAdListener {
          override fun onVideoLoad(ad: TTFeedAd?) {
            LogUtil.i("csj video ad : onVideoLoad, ${ad?.title}")
          }

          override fun onVideoError(errorCode: Int, extraCode: Int) {
            LogUtil.i("csj video ad : onVideoError, $errorCode, $extraCode")
          }

          override fun onVideoAdStartPlay(ad: TTFeedAd?) {
            LogUtil.i("csj video ad : onVideoAdStartPlay, ${ad?.title}")
          }

          override fun onVideoAdContinuePlay(ad: TTFeedAd?) {
            LogUtil.i("csj video ad : onVideoAdContinuePlay, ${ad?.title}")
          }

          override fun onProgressUpdate(current: Long, duration: Long) {

          }

          override fun onVideoAdComplete(ad: TTFeedAd?) {

          }

          override fun onVideoAdPaused(ad: TTFeedAd?) {
            LogUtil.i("csj video ad : onVideoAdPaused, ${ad?.title}")
          }
        })
        //获取广告视图
        val adView = feedAd.adView
        // Holders are recycled, so the previous ad view must be cleared first, and the ad view leaves
        // the row it may still sit in. Adding a view that still has a parent throws IllegalStateException.
        val containerAdView = helper.getView<FrameLayout>(R.id.fl_ad_container)
        containerAdView.removeAllViews()
        (adView.parent as? ViewGroup)?.removeView(adView)
        // Index 0 places the SDK's video view first in the container, ahead of any other child.
        containerAdView.addView(adView, 0)
        // Title, source, logo and click registration are shared with the image ad rows.
        bindCsjAdData(helper, feedAd)
      }
    }
  }

  /**
   * 图文混合广告
   */
  private fun handleGroupAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    // Images load left, middle, right in list order, up to three. For example, a list of two loads
    // left and mid and leaves iv_cover_right untouched, so it may still show a recycled image.
    if (item is NewsFeedAdEntity) {
      item.ttFeedAd?.let { feedAd ->
        if (feedAd.imageList.size >= 1) {
          val img = feedAd.imageList[0]
          ImageLoader.loadImage(img.imageUrl, helper.getView(R.id.iv_cover_left))
        }
        if (feedAd.imageList.size >= 2) {
          val img = feedAd.imageList[1]
          ImageLoader.loadImage(img.imageUrl, helper.getView(R.id.iv_cover_mid))
        }
        if (feedAd.imageList.size >= 3) {
          val img = feedAd.imageList[2]
          ImageLoader.loadImage(img.imageUrl, helper.getView(R.id.iv_cover_right))
        }
        bindCsjAdData(helper, feedAd)
      }
    }
  }

  /**
   * Called on every bind, so event 100901 is sent again each time a row scrolls back into view and
   * is rebound.
   */
  private fun bindCsjAdData(helper: BaseViewHolder, feedAd: TTFeedAd) {
    helper.setImageBitmap(R.id.iv_icon, feedAd.adLogo)
      .setText(R.id.tv_ad_title, feedAd.description)
      .setText(R.id.tv_ad_source, feedAd.source)
    MobclickAgent.onEventObject(
      helper.itemView.context,
      "100901",
      mapOf("ad_channel" to "csj")
    )
    //可以被点击的view, 也可以把convertView放进来意味item可被点击
    val clickViewList: MutableList<View> = ArrayList()
    // The whole row is the normal click target, so any tap inside it counts as an ad click.
    clickViewList.add(helper.itemView)

    //触发创意广告的view（点击下载或拨打电话）
    val creativeViewList: MutableList<View> = ArrayList()
    // The same row view is also the creative target, the view that triggers the creative action
    // such as download or call.
    creativeViewList.add(helper.itemView)

    // The cast requires the row's root view to be a ViewGroup; a plain View root throws
    // ClassCastException here.
    feedAd.registerViewForInteraction(
      helper.itemView as ViewGroup,
      clickViewList,
      creativeViewList,
      object : TTNativeAd.AdInteractionListener {
        // Each click is logged and reported as event 100905 with the same channel tag as the other
        // events.
        override fun onAdClicked(view: View?, ad: TTNativeAd?) {
          LogUtil.i("csj feed ad onAdClicked: ${ad?.title}")
          MobclickAgent.onEventObject(
            helper.itemView.context,
            "100905",
            mapOf("ad_channel" to "csj")
          )
        }

        // One show callback reports two separate events, 100902 and 100904, in that order.
        override fun onAdShow(ad: TTNativeAd?) {
          LogUtil.i("csj feed ad onAdShow: ${ad?.title}")
          MobclickAgent.onEventObject(
            helper.itemView.context,
            "100902",
            mapOf("ad_channel" to "csj")
          )
          MobclickAgent.onEventObject(
            helper.itemView.context,
            "100904",
            mapOf("ad_channel" to "csj")
          )
        }

        override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
          LogUtil.i("csj feed ad onAdCreativeClick: ${ad?.title}")
        }
      })
    // The current top activity is passed on each bind, so it is whichever activity is foremost at
    // bind time.
    feedAd.setActivityForDownloadApp(ActivityUtils.getTopActivity())
  }

  /**
   * 小图广告
   */
  private fun handleSmallAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    // Only the first image is used. An empty list leaves iv_cover as the recycled holder left it.
    if (item is NewsFeedAdEntity) {
      item.ttFeedAd?.let { feedAd ->
        if (feedAd.imageList.size >= 1) {
          val img = feedAd.imageList[0]
          ImageLoader.loadImage(img.imageUrl, helper.getView(R.id.iv_cover))
        }
        bindCsjAdData(helper, feedAd)
      }
    }
  }

  /**
   * 大图广告
   */
  private fun handleLargeAdItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    // Binds like the small ad; only the layout registered for ITEM_TYPE_BIG_IMG_AD differs.
    if (item is NewsFeedAdEntity) {
      item.ttFeedAd?.let { feedAd ->
        if (feedAd.imageList.size >= 1) {
          val img = feedAd.imageList[0]
          ImageLoader.loadImage(img.imageUrl, helper.getView(R.id.iv_cover))
        }
        bindCsjAdData(helper, feedAd)
      }

    }
  }

  /**
   * An item may carry feedData, newsData or both. Each non-null block binds, so when both exist
   * the newsData values overwrite the feedData ones.
   */
  private fun handleGroupImgNewsItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      // Indexes 0 to 2 are read without a size check, so feedData.images needs at least three
      // entries.
      item.feedData?.let { feedData ->
        ImageLoader.loadImage(
          feedData.images[0],
          helper.getView<View>(R.id.iv_cover_left) as ImageView,
          R.drawable.place_holder
        )
        ImageLoader.loadImage(
          feedData.images[1],
          helper.getView<View>(R.id.iv_cover_mid) as ImageView,
          R.drawable.place_holder
        )
        ImageLoader.loadImage(
          feedData.images[2],
          helper.getView<View>(R.id.iv_cover_right) as ImageView,
          R.drawable.place_holder
        )

        // feedData supplies source and createTime, formatted by formatBDNewsTime. The newsData
        // branch uses category and publishTime with formatNewsTime instead.
        helper.setText(R.id.tv_news_title, feedData.title)
          .setText(R.id.tv_news_source, feedData.source)
          .setText(R.id.tv_news_time, ConvertUtil.formatBDNewsTime(feedData.createTime))
          .setTextColor(
            R.id.tv_news_title,
            CommonApp.context.resources.getColor(
              if (item.isRead) {
                R.color.color_999999
              } else {
                R.color.color_333333
              }
            )
          )
      }

      // Same three-index rule as above: newsData.imageList needs at least three entries.
      item.newsData?.let { newsData ->
        ImageLoader.loadImage(
          newsData.imageList[0],
          helper.getView<View>(R.id.iv_cover_left) as ImageView,
          R.drawable.place_holder
        )
        ImageLoader.loadImage(
          newsData.imageList[1],
          helper.getView<View>(R.id.iv_cover_mid) as ImageView,
          R.drawable.place_holder
        )
        ImageLoader.loadImage(
          newsData.imageList[2],
          helper.getView<View>(R.id.iv_cover_right) as ImageView,
          R.drawable.place_holder
        )

        helper.setText(R.id.tv_news_title, newsData.title)
          .setText(R.id.tv_news_source, newsData.category)
          .setText(R.id.tv_news_time, ConvertUtil.formatNewsTime(newsData.publishTime))
          .setTextColor(
            R.id.tv_news_title,
            CommonApp.context.resources.getColor(
              if (item.isRead) {
                R.color.color_999999
              } else {
                R.color.color_333333
              }
            )
          )
      }

    }
  }

  /**
   * Mirrors the group image handler but uses only index 0. The list still needs at least one
   * entry, since index 0 is read without a check.
   */
  private fun handleSmallImgNewsItem(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      item.feedData?.let { feedData ->
        ImageLoader.loadImage(
          feedData.images[0],
          helper.getView<View>(R.id.iv_cover) as ImageView,
          R.drawable.place_holder
        )
        helper.setText(R.id.tv_news_title, feedData.title)
          .setText(R.id.tv_news_source, feedData.source)
          .setText(R.id.tv_news_time, ConvertUtil.formatBDNewsTime(feedData.createTime))
          .setTextColor(
            R.id.tv_news_title,
            CommonApp.context.resources.getColor(
              if (item.isRead) {
                R.color.color_999999
              } else {
                R.color.color_333333
              }
            )
          )
      }

      // If both data sources are present, this block runs second and its text and image win.
      item.newsData?.let { newsData ->
        ImageLoader.loadImage(
          newsData.imageList[0],
          helper.getView<View>(R.id.iv_cover) as ImageView,
          R.drawable.place_holder
        )
        helper.setText(R.id.tv_news_title, newsData.title)
          .setText(R.id.tv_news_source, newsData.category)
          .setText(R.id.tv_news_time, ConvertUtil.formatNewsTime(newsData.publishTime))
          .setTextColor(
            R.id.tv_news_title,
            CommonApp.context.resources.getColor(
              if (item.isRead) {
                R.color.color_999999
              } else {
                R.color.color_333333
              }
            )
          )
      }

    }
  }

  /**
   * The logo is loaded with a corner value of 10, and the price gets the 元 suffix, like normal
   * tasks.
   */
  private fun handleWeChatTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      ImageLoader.loadRoundImage(
        item.appLogoUrl,
        helper.getView<View>(R.id.iv_app_icon) as ImageView,
        10
      )

      helper.setText(R.id.tv_app_name, item.appName)
        .setText(R.id.tv_task_money, "${item.price}元")
    }
  }

  /**
   * Unlike the WeChat and normal task rows, the price is shown with no 元 suffix.
   */
  private fun handleGameTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      ImageLoader.loadRoundImage(
        item.appLogoUrl,
        helper.getView<View>(R.id.iv_app_icon) as ImageView,
        10
      )

      helper.setText(R.id.tv_app_name, item.appName)
        .setText(R.id.tv_task_money, "${item.price}")
    }
  }

  /**
   * Binds the same views and format as the WeChat task row.
   */
  private fun handleNormalTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is AppTaskInfo) {
      ImageLoader.loadRoundImage(
        item.appLogoUrl,
        helper.getView<View>(R.id.iv_app_icon) as ImageView,
        10
      )
      helper.setText(R.id.tv_app_name, item.appName)
        .setText(R.id.tv_task_money, "${item.price}元")
    }
  }

  /**
   * Header rows only bind TaskTypeEntity items. Other classes leave the row unchanged.
   */
  private fun handleTaskType(helper: BaseViewHolder, item: BaseMultiItemEntity?) {
    if (item is TaskTypeEntity) {
      val tvTypeDesc = helper.getView<TextView>(R.id.tv_type)
      val span = SpanUtils()
      tvTypeDesc.text = item.taskTypeDesc

      // On this holder a true flag makes the view visible and false makes it GONE. So tv_more
      // shows only for the three listed task types, and tv_coins only for 新闻赚.
      helper
        .setGone(
          R.id.tv_more,
          item.taskType == "普通任务" || item.taskType == "微信任务" || item.taskType == "游戏试玩"
        )
        .setGone(R.id.tv_coins, item.taskType == "新闻赚")
        .setText(R.id.tv_coins, item.coins.toString())

      // Taps on tv_more reach the adapter's item child click listener, which the owner sets, with
      // this row's position.
      helper.addOnClickListener(R.id.tv_more)
    }
  }

    /**
     * Only express ad views are destroyed. TTFeedAd objects and the list contents are left as they
     * are, so rows bound afterwards may reference destroyed views.
     */
    fun destroy() {
        mData.forEach { data ->
            if (data is NewsFeedAdEntity) {
                data.nativeExpressADView?.destroy()
            }
        }
    }
}
