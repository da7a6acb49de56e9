/*
 * Fetches news pages from the BaiDuFeedManager feed and maps each item to an AppTaskInfo grid
 * entry for the view. fetchNewsList moves the page number, then loadBDFeedNews asks the manager
 * for six items of that page in one category. The listener either delivers the mapped list or an
 * error, and on error a load-more page step is undone. Both callbacks report to the nullable
 * mRootView.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.mvp.contract.NewsContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.thirdparties.feed.BaiDuFeed
import com.zenledor.android.thirdparties.feed.BaiDuFeedManager
import com.zenledor.android.thirdparties.feed.OnBaiDuFeedListener

/**
 * 新闻 Presenter
 */
class NewsPresenter : BasePresenter<NewsContract.View>(), NewsContract.Presenter {

    private var mPageIndex: Int = 1
    /**
     * Number of feed items requested per page.
     */
    private val mPageSize: Int = 6

    override fun fetchNewsList(catID: Int, isLoadMore: Boolean) {
        checkViewAttach()
        if (isLoadMore) mPageIndex++ else mPageIndex = 1

        loadBDFeedNews(catID, isLoadMore)
    }

    private fun loadBDFeedNews(catID: Int, loadMore: Boolean) {
        // Start time for the timing logs; it is reset after the first log so the second one
        // measures only the conversion loop.
        var startTime = System.currentTimeMillis()
        BaiDuFeedManager.loadFeedList(mPageSize, mPageIndex, listOf(catID), object : OnBaiDuFeedListener {
            override fun success(data: BaiDuFeed) {
                // 数据转换
                val mData: MutableList<BaseMultiItemEntity> = ArrayList()
                LogUtil.i("load baidu feed success, host time: ${System.currentTimeMillis() - startTime}")
                startTime = System.currentTimeMillis()
                for (index in 0 until data.items.size) {
                    val taskInfo = AppTaskInfo()
                    // get() yields the entity stored as feedData; its image count picks the
                    // layout, type 6 for exactly three images and type 5 otherwise.
                    val newsEntity = data.items[index].get()
                    taskInfo.feedData = newsEntity
                    taskInfo.mSpanSize = 2
                    if (newsEntity.images.size != 3) {
                        taskInfo.mItemType = 5
                    } else {
                        taskInfo.mItemType = 6
                    }
                    mData.add(taskInfo)
                }

                LogUtil.i("load baidu feed success, create obj host time: ${System.currentTimeMillis() - startTime}")

                mRootView?.onNewsFetchSuccess(mData, loadMore)
            }

            override fun failed(msg: String) {
                LogUtil.e("load baidu feed failed: $msg")
                // Going back one page on a failed load-more lets a retry request that page again,
                // e.g. 3 to 4 and back to 3.
                if (loadMore) mPageIndex--
                mRootView?.onFailed(msg, loadMore)
            }
        })
    }

}
