/*
 * Loads the home screen's content and hands each result to the attached view through mRootView.
 * The content is the banner, the news feed, normal app tasks, WeChat tasks, game trial tasks and
 * user info. Most loads do their work on the io scheduler, switch to the main thread before
 * touching the view, and register the subscription with addDisposable. The news feed instead does
 * blocking HTTP on whichever thread calls loadNewsTaskList and posts results with scheduleDirect.
 * Shared state is the news page index, a flag for the news header and the game retry counter.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.drabevia.sdk.mdsdk.common.AdData
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.HomeContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.GameInfo
import com.zenledor.android.mm.business.mvp.model.bean.NewsInfo
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.TaskTypeEntity
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.thirdparties.wall.FsaManager
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.zenledor.android.thirdparties.wall.OnMdAdListListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 首页逻辑实现类
 */
class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    /**
     * Set to true once the news header has been put into a page of the current feed. A refresh
     * clears it, so only the first page after each refresh carries the header.
     */
    private var mHasAddedNewsTask = false
    /**
     * The four header entities are single instances reused across every load, so the contains
     * checks in the add*TaskTypeItem helpers find a header already present in a list.
     */
    private val wxItem = TaskTypeEntity("微信任务", "小程序无需安装，立马到账！")
    private val normalItem = TaskTypeEntity("普通任务", "新手推荐，快速获得奖励！")
    private val gameItem = TaskTypeEntity("游戏试玩", "海量游戏试玩，万元现金等你拿！")
    private val newsItem = TaskTypeEntity("新闻赚", "看新闻, 赚金币")

    /**
     * A failed response still reaches the view with its msg, and a null data field becomes an
     * empty list. A thrown error becomes an extracted network message with an empty list.
     */
    override fun loadBanner() {
        checkViewAttach()

        addDisposable(Api.apiService.getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    mRootView?.loadBannerResult(response.successWithData(), response.msg,
                            response.data ?: emptyList())
                }, { e ->
                    mRootView?.loadBannerResult(false, NetworkUtil.extractNetworkErrorMsg(e),
                            emptyList())
                }))
    }

    /**
     * Called with false for a refresh and true for the next page; for example, two load-more calls
     * after a refresh request pages 2 and 3.
     */
    override fun loadNewsTaskList(isLoadMore: Boolean) {
        checkViewAttach()
        if (isLoadMore) {
            // Load-more moves to the next page before requesting, and a refresh starts again at
            // page 1. The index is rolled back if the request fails.
            mCurrentPageIndex++
        } else {
            mCurrentPageIndex = 1
        }
        // loadFeedList blocks on the network on this thread, so an exception from the call lands
        // here and is reported with the same isLoadMore flag.
        try {
            loadFeedList(isLoadMore)
        } catch (e: Exception) {
            if (isLoadMore) mCurrentPageIndex--
            AndroidSchedulers.mainThread().scheduleDirect { mRootView?.onTaskLoadFailed(NetworkUtil.extractNetworkErrorMsg(e), isLoadMore) }
        }
    }

    /**
     * Merges two ad sources into one list: the asynchronous MD list first, then the synchronous
     * FSA list, then a single normal-task header on top.
     */
    override fun loadNormalTask() {
        checkViewAttach()

        addDisposable(
                Observable.create<List<BaseMultiItemEntity>> {
                    val result = mutableListOf<BaseMultiItemEntity>()
                    // The latch lets this io thread wait for the MD SDK callback. Success and
                    // failure both count it down, so the wait ends either way, and a failed MD
                    // load adds no items.
                    val downLatch = CountDownLatch(1)
                    loadMdAppsList(result, downLatch)
                    try {
                        downLatch.await()
                    } catch (e: InterruptedException) {
                        // An interrupt becomes an error unless the subscriber is already disposed,
                        // and the FSA step is then skipped.
                        if (!it.isDisposed) {
                            it.onError(e)
                        }
                        return@create
                    }
                    // Runs only after the MD items are in, so MD entries come before FSA entries
                    // and the header lands above both.
                    loadYmAppsList(result)
                    it.onNext(result)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The view receives a new mutable list made from the emitted one.
                            mRootView?.onNormalTaskLoadSuccess(it.toMutableList())
                        }, {
                            mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                        })
        )
    }

    /**
     * Each AdData becomes an AppTaskInfo through its AdData constructor. The countDown at the end
     * of both callbacks is what releases the wait in loadNormalTask.
     */
    private fun loadMdAppsList(result: MutableList<BaseMultiItemEntity>, countDownLatch: CountDownLatch) {
        MdSdkManager.loadAdListAsync(ActivityUtils.getTopActivity(),
                object : OnMdAdListListener {
                    override fun success(data: List<AdData>) {
                        LogUtil.i("load md app list success: ${data.size}")
                        for (item in data) {
                            result.add(AppTaskInfo(item))
                            LogUtil.i("load md app task success: ${Gson().toJson(item)}")
                        }
                        countDownLatch.countDown()
                    }

                    override fun failed(msg: String) {
                        LogUtil.i("load md app list failed: $msg")
                        countDownLatch.countDown()
                    }
                })
    }

    /**
     * The WeChat list reaches the view from the SDK callback itself, so the return value of
     * loadMdWeChatTaskList is not used here.
     */
    override fun loadWeChatTask() {
        checkViewAttach()

        loadMdWeChatTaskList()
    }

    /**
     * Counts consecutive non-zero statuses from the game endpoint. It is reset to 0 on success and
     * after giving up, so the next call again gets up to 10 retries.
     */
    private var mGameRetryCount = 0

    /**
     * Each retry calls this method again, which rebuilds the URL through generateXwCplApiUrl and
     * so reads the current invitation code afresh.
     */
    override fun loadGameTask() {
        checkViewAttach()

        addDisposable(
                Observable.create<String> {
                    // This is a blocking HTTP call on the io thread, and an exception thrown here
                    // goes to the error handler, which calls onFailed.
                    it.onNext(loadXwKzCplList())
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            if (TextUtils.isEmpty(result)) {
                                // An empty body, including a missing one, is reported as a failure
                                // with isLoadMore false.
                                mRootView?.onTaskLoadFailed("没有更多了", false)
                            } else {
                                val gameInfo = Gson().fromJson(result, GameInfo::class.java)
                                // Status 0 means success. Any other status is asked again after
                                // 500 ms, at most 10 times, then reported to the view as a failure.
                                if (gameInfo.status == 0) {
                                    mGameRetryCount = 0
                                    val data = mutableListOf<BaseMultiItemEntity>()
                                    for (item in gameInfo.list) {
                                        val appTaskInfo = AppTaskInfo()
                                        appTaskInfo.mItemType = 2
                                        appTaskInfo.appName = item.adname
                                        appTaskInfo.appLogoUrl = item.imgurl
                                        appTaskInfo.price = item.showmoney
                                        appTaskInfo.adlink = item.adlink
                                        appTaskInfo.id = item.adid
                                        data.add(appTaskInfo)

                                        // The check comes after the add, so at most 4 games are
                                        // kept; a list of 7 yields 4 games plus the header, 5
                                        // entries in all.
                                        if (data.size >= 4) {
                                            break
                                        }
                                    }
                                    addGameTaskTypeItem(data)
                                    mRootView?.onGameTaskLoadSuccess(data)
                                } else if (mGameRetryCount < 10) {
                                    // 状态异常时稍后重新请求（如邀请码尚未随用户信息返回）
                                    mGameRetryCount++
                                    addDisposable(AndroidSchedulers.mainThread().scheduleDirect({ loadGameTask() }, 500, TimeUnit.MILLISECONDS))
                                } else {
                                    mGameRetryCount = 0
                                    mRootView?.onTaskLoadFailed("出错了", false)
                                }
                            }
                        }, { e ->
                            mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                        })
        )
    }

    /**
     * Makes a synchronous GET with the shared OkHttp client; execute blocks, so this must be
     * called off the main thread. It returns the raw body text, or an empty string when there is
     * no body. The HTTP status is not checked, so any body is returned as is.
     */
    fun loadXwKzCplList(): String {
        var result = ""
        val url = generateXwCplApiUrl()
        val request = Request.Builder().url(url).build()
        val response = RequestManager.okHttpClient.newCall(request).execute()
        val body = response.body()
        if (body != null) {
            result = body.string() ?: ""
        }
        return result
    }

    /**
     * The query carries ptype=2, the device IMEI, the app id and the current invitation code as
     * appsign. keycode is the MD5 hex string of app id, IMEI, "2", invitation code and app secret
     * joined in that order. The "2" in the key mirrors ptype=2, so changing one means changing the
     * other.
     */
    fun generateXwCplApiUrl(): String {
        val paramsBuilder = StringBuilder()
        paramsBuilder.append("ptype=2")
                .append("&deviceid=")
                .append(DeviceUtil.getImei())
                .append("&appid=")
                .append(CommonApp.getContext().getString(R.string.xw_app_id))
                .append("&appsign=")
                .append(BusinessConstants.sCurrentUserInvitationCode)

        var appkey = CommonApp.getContext().getString(R.string.xw_app_id)
        appkey += DeviceUtil.getImei()
        appkey += "2"
        appkey += BusinessConstants.sCurrentUserInvitationCode
        appkey += CommonApp.getContext().getString(R.string.xw_app_secret)
        val keyCode = EncryptUtils.encryptMD5ToString(appkey)
        paramsBuilder.append("&keycode=").append(keyCode)

        // The assembled URL passes through CommonConstants.serverUrl before it is returned.
        return CommonConstants.serverUrl("https://h5.51xianwan.com/adwall/api/quickEarnList?$paramsBuilder")
    }

    override fun getUserInfo() {
        checkViewAttach()

        addDisposable(Api.apiService.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A successful response with null data still reports success, with a default
                    // UserInfo.
                    if (it.successWithData()) {
                        mRootView?.getUserInfoSuccess(it.data ?: UserInfo())
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        )
    }

    /**
     * Only logs what the SDK returns; nothing reaches the view.
     */
    private fun loadMdCplList() {
        val result = MdSdkManager.loadMdCplList()
        LogUtil.i("load md cpl task result: $result")
    }

    /**
     * Items are added inside the SDK callback, so the list returned here is filled asynchronously.
     */
    private fun loadMdWeChatTaskList(): List<BaseMultiItemEntity> {
        val result = mutableListOf<BaseMultiItemEntity>()

        MdSdkManager.loadWeChatTaskListAsync(ActivityUtils.getTopActivity(),
                object : OnMdAdListListener {
                    override fun success(data: List<AdData>) {
                        LogUtil.i("load md wechat list success: ${data.size}")
                        for (item in data) {
                            val task = AppTaskInfo(item)
                            // The price is the AdData uprice formatted through
                            // ConvertUtil.keepTwoSmallPoint. The cap works as for games: it is
                            // checked after each add, so at most 4 tasks are kept.
                            task.mItemType = 3
                            task.price = ConvertUtil.keepTwoSmallPoint(item.uprice)
                            result.add(task)
                            LogUtil.i("load md wechat task success: ${Gson().toJson(item)}")

                            if (result.size >= 4) {
                                break
                            }
                        }

                        // The header is added only when at least one task came back, so an empty
                        // success sends an empty list to the view.
                        addWeChatTaskTypeItem(result)
                        mRootView?.onWeChatTaskLoadSuccess(result)
                    }

                    override fun failed(msg: String) {
                        LogUtil.i("load md app list failed: $msg")
                        // A failure passes the SDK's message through with isLoadMore false.
                        mRootView?.onTaskLoadFailed(msg, false)
                    }
                })

        return result
    }

    /**
     * Runs synchronously on the caller's thread. Only entries whose appSummaryObject is non-null
     * with adTaskStatus 1 are kept.
     */
    private fun loadYmAppsList(result: MutableList<BaseMultiItemEntity>) {
        val dataList = FsaManager.loadOfferWallAdAppListSync()
        if (dataList == null) {
            LogUtil.e("data list is null")
        } else if (dataList.isEmpty()) {
            LogUtil.e("data list is empty")
        } else {
            LogUtil.i("load fsa app list success: ${dataList.size}")

            // 可以通过 appTaskInfo.appSummaryObject 的类型 adTaskStatus 来得到此返回广告的类型
            for (i in 0 until dataList.size) {
                val appTaskInfo = AppTaskInfo(dataList.get(i))
                val appSummaryObject = appTaskInfo.appSummaryObject
                if (appSummaryObject != null && appSummaryObject.adTaskStatus == 1) {
                    result.add(appTaskInfo)
                }
            }
        }

        // Runs even when the FSA list is null or empty, so MD items alone still get the normal
        // header.
        addNormalTaskTypeItem(result)
    }

    /**
     * The current news page, counted from 1, which loadNewsList reads when it builds the URL.
     */
    private var mCurrentPageIndex = 1

    private fun loadFeedList(isLoadMore: Boolean) {
        val result = loadNewsList("news_recommend")
        // This runs on the caller's worker thread; the view is called on the main thread.
        if (TextUtils.isEmpty(result)) {
            // Every failure path in this method undoes the load-more increment, so the next
            // attempt asks for the same page again.
            if (isLoadMore) mCurrentPageIndex--
            AndroidSchedulers.mainThread().scheduleDirect { mRootView?.onTaskLoadFailed("没有更多了", false) }
        } else {
            val data = mutableListOf<BaseMultiItemEntity>()
            val gameInfo = Gson().fromJson(result, NewsInfo::class.java)
            // Only code "200" counts as success.
            if (gameInfo.code == "200") {
                val size = gameInfo.data.entityList.size
                for (i in 0 until size) {
                    val appTaskInfo = AppTaskInfo()
                    val entity = gameInfo.data.entityList[i]
                    appTaskInfo.newsData = entity
                    appTaskInfo.mSpanSize = 2
                    // Entries with exactly three images get item type 6, and any other count gets
                    // 5; every news item spans 2.
                    if (entity.imageList.size != 3) {
                        appTaskInfo.mItemType = 5
                    } else {
                        appTaskInfo.mItemType = 6
                    }
                    data.add(appTaskInfo)
                }

                if (!isLoadMore) {
                    mHasAddedNewsTask = false
                }
                // The flag is set even if data was empty and the helper inserted nothing, so later
                // load-more pages of this refresh get no header either.
                if (!mHasAddedNewsTask) {
                    addNewsTaskTypeItem(data)
                    mHasAddedNewsTask = true
                }
                AndroidSchedulers.mainThread().scheduleDirect { mRootView?.onNewsListLoadSuccess(data, isLoadMore) }
            } else {
                if (isLoadMore) mCurrentPageIndex--
                AndroidSchedulers.mainThread().scheduleDirect { mRootView?.onTaskLoadFailed("出错了", isLoadMore) }
            }
        }
    }

    /**
     * Uses newsId as domain and the current mCurrentPageIndex as curPage, then does the same
     * blocking GET as loadXwKzCplList. It returns an empty string when there is no body.
     */
    fun loadNewsList(newsId: String): String {
        var result = ""
        val url = CommonConstants.serverUrl("http://news.example/news-api/api/htt/getMainList?domain=$newsId&curPage=$mCurrentPageIndex")
        val request = Request.Builder().url(url).build()
        val response = RequestManager.okHttpClient.newCall(request).execute()
        val body = response.body()
        if (body != null) {
            result = body.string() ?: ""
        }
        return result
    }

    /**
     * Each of these four helpers puts its header at index 0 only when the list is non-empty and
     * lacks that header already. Calling one twice on the same list therefore leaves a single
     * header.
     */
    private fun addWeChatTaskTypeItem(result: MutableList<BaseMultiItemEntity>) {
        if (result.size > 0 && !result.contains(wxItem)) {
            result.add(0, wxItem)
        }
    }

    private fun addNormalTaskTypeItem(result: MutableList<BaseMultiItemEntity>) {
        if (result.size > 0 && !result.contains(normalItem)) {
            result.add(0, normalItem)
        }
    }

    private fun addGameTaskTypeItem(result: MutableList<BaseMultiItemEntity>) {
        if (result.size > 0 && !result.contains(gameItem)) {
            result.add(0, gameItem)
        }
    }

    private fun addNewsTaskTypeItem(result: MutableList<BaseMultiItemEntity>) {
        if (result.size > 0 && !result.contains(newsItem)) {
            result.add(0, newsItem)
        }
    }
}
