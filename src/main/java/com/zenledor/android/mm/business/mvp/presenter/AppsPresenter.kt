/*
 * Loads task lists from ad SDKs for three view requests. loadTaskList merges two sources on an io
 * thread. It waits on a latch for the asynchronous MdSdkManager app list, then appends the
 * synchronous FsaManager offer-wall list and emits the result on the main thread.
 * loadSearchTaskList and loadWeChatTaskList skip Rx and the disposable tracking, calling the view
 * directly from the SDK callbacks. Every entry point checks view attachment first and reports
 * through onLoadTaskListSuccess or onFailed.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.drabevia.sdk.mdsdk.common.AdData
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.mvp.contract.AppsContract
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.thirdparties.wall.FsaManager
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.zenledor.android.thirdparties.wall.OnMdAdListListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

class AppsPresenter : BasePresenter<AppsContract.View>(), AppsContract.Presenter {
    override fun loadWeChatTaskList() {
        checkViewAttach()
        loadMdWeChatTaskList()
    }

    override fun loadSearchTaskList() {
        checkViewAttach()
        loadMdSearchTaskList()
    }

    override fun loadTaskList() {
        checkViewAttach()
        loadAppsTaskList()
    }

    private fun loadAppsTaskList() {
        val disposable = Observable.create<MutableList<AppTaskInfo>> {
            val result = mutableListOf<AppTaskInfo>()
            // One count, matched by the single countDown in either callback of loadMdAppsList.
            val countDownLatch = CountDownLatch(1)
            loadMdAppsList(result, countDownLatch)
            try {
                countDownLatch.await() // 保证Md列表先于Ym list加载
            } catch (e: InterruptedException) {
                // The error is signalled only while the emitter is live; a disposed emitter would
                // hand it to RxJava's global handler.
                if (!it.isDisposed) {
                    it.onError(e)
                }
                return@create
            }
            // Runs on the io thread after the wait, which keeps the blocking sync call off the
            // main thread.
            loadYmAppsList(result)
            it.onNext(result)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    getMRootView()?.onLoadTaskListSuccess(it)
                },
                {
                    getMRootView()?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })

        addDisposable(disposable)
    }

    @Suppress("DEPRECATION")
    private fun loadMdAppsList(result: MutableList<AppTaskInfo>, countDownLatch: CountDownLatch) {
        MdSdkManager.loadAdListAsync(ActivityUtils.getTopActivity(), object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md app list success: ${data.size}")
                data.map {
                    // Md app items get no price here, unlike the WeChat list below.
                    result.add(AppTaskInfo(it))
                    // A new Gson per item serialises each AdData for logging only.
                    LogUtil.i("load md app task success: ${Gson().toJson(it)}")
                }
                // Counting down in both callbacks releases the waiting thread even when the Md
                // load fails, so the Fsa list still loads.
                countDownLatch.countDown()
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                countDownLatch.countDown()
            }
        })
    }

    private fun loadYmAppsList(result: MutableList<AppTaskInfo>) {
        // A null list and an empty list both leave result untouched, differing only in the log
        // text.
        val dataList = FsaManager.loadOfferWallAdAppListSync()
        if (dataList != null) {
            if (dataList.isEmpty()) {
                LogUtil.e("data list is empty")
            } else {
                LogUtil.i("load fsa app list success: ${dataList.size}")
                (0 until dataList.size).map {
                    result.add(AppTaskInfo(dataList[it]))
                }
            }
        } else {
            LogUtil.e("data list is null")
        }
    }

    @Suppress("DEPRECATION")
    private fun loadMdSearchTaskList() {
        MdSdkManager.loadMarketTaskAsync(ActivityUtils.getTopActivity(), object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md app list success: ${data.size}")
                // A fresh list per callback, not merged with any other source.
                val resultList = mutableListOf<AppTaskInfo>()
                data.map {
                    resultList.add(AppTaskInfo(it))
                    LogUtil.i("load md app task success: ${Gson().toJson(it)}")
                }
                // Called inside the SDK callback with no observeOn, so it runs on whichever thread
                // the SDK calls back on.
                getMRootView()?.onLoadTaskListSuccess(resultList)
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                // The raw SDK message goes to the view, without NetworkUtil extraction.
                getMRootView()?.onFailed(msg)
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun loadMdWeChatTaskList() {
        MdSdkManager.loadWeChatTaskListAsync(ActivityUtils.getTopActivity(), object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md wechat list success: ${data.size}")
                val resultList = mutableListOf<AppTaskInfo>()
                data.map {
                    val taskInfo = AppTaskInfo(it)
                    // WeChat items get item type 3 and a uprice-based price, which search items do
                    // not.
                    taskInfo.mItemType = 3
                    taskInfo.price = ConvertUtil.keepTwoSmallPoint(it.uprice)
                    resultList.add(taskInfo)
                    LogUtil.i("load md wechat task success: ${Gson().toJson(it)}")
                }
                getMRootView()?.onLoadTaskListSuccess(resultList)
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                getMRootView()?.onFailed(msg)
                // Besides notifying the view, a failure is logged as analytics event "100804"
                // through MobclickAgent, with ad_channel set to "md" plus the message; for
                // example, "timeout" gives "mdtimeout".
                MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "100804",
                    mapOf(Pair("ad_channel", "md" + msg)))
            }
        })
    }
}
