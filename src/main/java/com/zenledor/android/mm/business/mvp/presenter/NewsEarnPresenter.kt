/*
 * Loads one page of a news category list with a blocking OkHttp call and turns each article into
 * an AppTaskInfo grid item for the view. fetchNewsList adjusts mPageIndex before loadNewsList
 * reads it into the request URL, and rolls it back when the request throws. A response counts only
 * if Gson parses it with code "200"; an empty body is reported as no more data.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.mm.business.mvp.contract.NewsEarnContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.NewsInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import okhttp3.Request

/**
 * 新闻列表 Presenter
 */
class NewsEarnPresenter : BasePresenter<NewsEarnContract.View>(), NewsEarnContract.Presenter {

    /**
     * Current page, 1 for a fresh load; fetchNewsList sets it and loadNewsList reads it.
     */
    private var mPageIndex: Int = 1

    override fun fetchNewsList(catID: String, isLoadMore: Boolean) {
        checkViewAttach()
        if (isLoadMore) mPageIndex++ else mPageIndex = 1
        val newsString = try {
            loadNewsList(catID)
        } catch (e: Exception) {
            // Undoes the page step so a retried load-more asks for the same page, e.g. 2 to 3 and
            // back to 2.
            if (isLoadMore) mPageIndex--
            mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e), isLoadMore)
            return
        }
        if (TextUtils.isEmpty(newsString)) {
            mRootView?.onFailed("没有更多了", false)
        } else {
            val mData: MutableList<BaseMultiItemEntity> = ArrayList()
            val newsInfo = Gson().fromJson(newsString, NewsInfo::class.java)
            if (newsInfo.code == "200") {
                for (index in 0 until newsInfo.data.entityList.size) {
                    val taskInfo = AppTaskInfo()
                    val newsEntity = newsInfo.data.entityList.get(index)
                    taskInfo.newsData = newsEntity
                    // Type 6 only for exactly three images, otherwise type 5; both span two
                    // columns.
                    taskInfo.mSpanSize = 2
                    if (newsEntity.imageList.size != 3) {
                        taskInfo.mItemType = 5
                    } else {
                        taskInfo.mItemType = 6
                    }
                    mData.add(taskInfo)
                }

                mRootView?.onNewsFetchSuccess(mData, isLoadMore)
            } else {
                mRootView?.onFailed("出错了", isLoadMore)
            }
        }
    }

    fun loadNewsList(newsId: String): String {
        // catID is sent as domain, with curPage taken from mPageIndex. The call runs synchronously
        // on the caller's thread and returns an empty string when there is no body.
        val url = CommonConstants.serverUrl("http://news.example/news-api/api/htt/getMainList?domain=$newsId&curPage=$mPageIndex")
        val request = Request.Builder()
                .url(url)
                .build()

        RequestManager.okHttpClient.newCall(request).execute().use { r ->
            r.body()?.let { return it.string() }
            return ""
        }
    }

}
