/*
 * Drives a news detail screen: it loads an article body and a list of related articles with
 * blocking OkHttp calls, and claims a reading reward through an Rx pipeline on the IO thread. Both
 * blocking paths fetch raw JSON text, treat an empty string as no content, parse it with Gson and
 * accept it only when its code field equals "200". The related list keeps its page number in
 * mPageIndex. getLikeList moves it before loadNewsList reads it into the URL, so the two must run
 * in that order. Results and errors all go back through the nullable mRootView.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.mm.business.mvp.contract.NewsEarnDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.NewsContent
import com.zenledor.android.mm.business.mvp.model.bean.NewsInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URLEncoder

/**
 * 新闻详情 Presenter
 */
class NewsEarnDetailPresenter : BasePresenter<NewsEarnDetailContract.View>(), NewsEarnDetailContract.Presenter {

    /**
     * Page number of the related list, starting at 1; loadNewsList reads it when building the URL,
     * so it must already hold the wanted page.
     */
    private var mPageIndex: Int = 1

    override fun getContent(id: String) {
        checkViewAttach()
        // loadContent blocks on the network on the calling thread; any exception, such as a failed
        // connection, becomes a message for the view and ends the call.
        val newsString = try {
            loadContent(id)
        } catch (e: Exception) {
            mRootView?.getContentFailed(NetworkUtil.extractNetworkErrorMsg(e))
            return
        }
        // loadContent returns an empty string when the response had no body.
        if (TextUtils.isEmpty(newsString)) {
            mRootView?.getContentFailed("无内容")
        } else {
            val newsContent = Gson().fromJson(newsString, NewsContent::class.java)
            if (newsContent.code == "200") {
                mRootView?.getContentSuccess(newsContent.data.content)
            } else {
                mRootView?.getContentFailed("出错了")
            }
        }
    }

    override fun getReadReward(newsId: String) {
        // Parameters are built and signed inside the Observable, so with
        // subscribeOn(Schedulers.io()) this work and the API call run off the main thread; the
        // callbacks are moved back to the main thread.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> { e ->
            val reqParams = JsonObject()
            reqParams.addProperty("newsId", newsId)
            NetworkUtil.addSignParameter(reqParams)
            e.onNext(NetworkUtil.generateRequestBodyByJson(reqParams.toString()))
        }).flatMap<BaseResponse<Map<String, Int>>> { requestBody -> Api.apiService.reportReadReward(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResponse ->
                    if (baseResponse.successWithData()) {
                        // A response with data but no amount key reports 0.
                        mRootView?.getRewardSuccess(baseResponse.data?.get("amount") ?: 0)
                    } else {
                        mRootView?.getRewardFailed(baseResponse.msg)
                    }
                }, { throwable -> mRootView?.getRewardFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })

        addDisposable(disposable)
    }


    override fun getLikeList(title: String, isLoadMore: Boolean) {
        checkViewAttach()
        // Paging step: a load-more moves to the next page and any other call starts again at 1, so
        // from page 3 a load-more requests page 4.
        if (isLoadMore) mPageIndex++ else mPageIndex = 1
        val newsString = try {
            loadNewsList(title)
        } catch (e: Exception) {
            // On failure a load-more goes back one page, from 4 to 3, so a retry asks for page 4
            // again.
            if (isLoadMore) mPageIndex--
            mRootView?.getLikeListFailed(NetworkUtil.extractNetworkErrorMsg(e), isLoadMore)
            return
        }
        if (TextUtils.isEmpty(newsString)) {
            // An empty body is reported as no more data, with false for isLoadMore whatever the
            // caller passed.
            mRootView?.getLikeListFailed("没有更多了", false)
        } else {
            val mData: MutableList<BaseMultiItemEntity> = ArrayList()
            val newsInfo = Gson().fromJson(newsString, NewsInfo::class.java)
            if (newsInfo.code == "200") {
                for (index in 0 until newsInfo.data.entityList.size) {
                    val taskInfo = AppTaskInfo()
                    val newsEntity = newsInfo.data.entityList.get(index)
                    taskInfo.newsData = newsEntity
                    // Each article fills two grid spans. Item type 6 is used only when an article
                    // has exactly three images, and type 5 for any other count, including none.
                    taskInfo.mSpanSize = 2
                    if (newsEntity.imageList.size != 3) {
                        taskInfo.mItemType = 5
                    } else {
                        taskInfo.mItemType = 6
                    }
                    mData.add(taskInfo)
                }

                mRootView?.getLikeListSuccess(mData, isLoadMore)
            } else {
                mRootView?.getLikeListFailed("出错了", false)
            }
        }
    }

    private fun loadContent(id: String): String {
        val url = CommonConstants.serverUrl("http://news.example/news-api/api/htt/getDetailById?id=" + id)

        val request = Request.Builder()
                .url(url)
                .build()

        // use closes the response after it is read; a missing body yields an empty string, which
        // callers treat as no content.
        RequestManager.okHttpClient.newCall(request).execute().use { r ->
            r.body()?.let { return it.string() }
            return ""
        }
    }

    fun loadNewsList(newsId: String): String {
        // The title is URL-encoded so it can sit in the query string, and the current mPageIndex
        // becomes curPage.
        val url = CommonConstants.serverUrl("http://news.example/news-api/api/htt/getLikeList?title=${URLEncoder.encode(newsId)}&curPage=$mPageIndex")
        val request = Request.Builder()
                .url(url)
                .build()

        RequestManager.okHttpClient.newCall(request).execute().use { r ->
            r.body()?.let { return it.string() }
            return ""
        }
    }

}
