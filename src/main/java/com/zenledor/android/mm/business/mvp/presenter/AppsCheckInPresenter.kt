/*
 * Builds one combined list of check-in tasks from three ad sources and delivers it to the view.
 * loadCheckInList starts three asynchronous loaders on an io thread. Each loader appends
 * AppTaskInfo items to a shared list and counts down a shared latch once, whether it succeeds or
 * fails, and the io thread blocks until all three have reported. The merged list is then emitted
 * on the main thread, with items in the order the callbacks added them. A source's failure is only
 * logged and adds nothing; it does not reach the view's onFailed.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.thirdparties.wall.FsaManager
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.zenledor.android.thirdparties.wall.OnAppLoadCallBack
import com.zenledor.android.thirdparties.wall.OnMdAdListListener
import fdg.ewa.wda.os.df.AppSummaryObjectList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import com.drabevia.sdk.mdsdk.common.AdData

class AppsCheckInPresenter : BasePresenter<AppsCheckInContract.View>(), AppsCheckInContract.Presenter {
    /**
     * Six days in seconds: 6 × 24 × 60 × 60 = 518400, the length of the look-ahead window used to
     * filter extra tasks.
     */
    private val checkInTaskTimes = 6 * 24 * 60 * 60

    override fun loadCheckInList() {
        checkViewAttach()
        val disposable = Observable.create<MutableList<AppTaskInfo>> {
            val result = mutableListOf<AppTaskInfo>()
            // The count of 3 matches the three loaders started below, each counting down once per
            // callback; adding or removing a loader without changing it would make await hang or
            // return early.
            val countDownLatch = CountDownLatch(3)
            loadMdCheckInList(result, countDownLatch)
            loadMdWxSignList(result, countDownLatch)
            loadFsaCheckInList(result, countDownLatch)
            try {
                countDownLatch.await()
            } catch (e: InterruptedException) {
                // The error is signalled only while the emitter is live, since RxJava passes
                // errors on a disposed emitter to its global handler.
                if (!it.isDisposed) {
                    it.onError(e)
                }
                return@create
            }
            it.onNext(result)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    getMRootView()?.loadCheckInListSuccess(it)
                },
                {
                    getMRootView()?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })

        addDisposable(disposable)
    }

    /**
     * Keeps only the extra tasks whose start time falls within the next checkInTaskTimes seconds,
     * giving each a price and a date.
     */
    private fun loadFsaCheckInList(result: MutableList<AppTaskInfo>, countDownLatch: CountDownLatch) {
        FsaManager.loadExtraOfferWallAdAppListAsync(object : OnAppLoadCallBack {
            override fun success(data: AppSummaryObjectList) {
                LogUtil.i("load fsa check in list size: ${data.size}")
                for (index in 0 until data.size) {
                    val summary = data[index]
                    // Summaries with a null or empty extra task list contribute nothing.
                    if (summary.extraTaskList != null && summary.extraTaskList.isNotEmpty()) {
                        for (extraIndex in 0 until summary.extraTaskList.size) {
                            val extraTask = summary.extraTaskList[extraIndex]
                            val startTimeStamp = extraTask.startTimeStamp
                            // Epoch milliseconds are divided by 1000 because startTimeStamp is
                            // compared as seconds.
                            val currentTimeStamp = System.currentTimeMillis() / 1000
                            // Both bounds are inclusive. With now = 1,000,000, expire = 1,518,400:
                            // a task starting at 1,200,000 passes, while one starting at 999,999
                            // (already begun) or 1,600,000 is skipped.
                            val expireTimeStamp = currentTimeStamp + checkInTaskTimes
                            // 当前时间开始，推后checkInTaskTimes过期
                            if (currentTimeStamp <= startTimeStamp
                                && expireTimeStamp >= startTimeStamp
                            ) {
                                // One item per qualifying extra task, so a single summary can
                                // yield several entries.
                                val itemInfo = AppTaskInfo(summary)
                                // Price is points × sYmTax / sYmRatio, passed through
                                // keepTwoSmallPoint; the date comes from the start timestamp.
                                itemInfo.price = ConvertUtil.keepTwoSmallPoint(
                                    extraTask.points * BusinessConstants.sYmTax / BusinessConstants.sYmRatio)
                                itemInfo.date = DateUtil.convertSecondDate(startTimeStamp)
                                result.add(itemInfo)
                            }
                        }
                    }
                }
                // Counting down only after every item is added means the awaiting thread sees this
                // source's complete contribution.
                countDownLatch.countDown()
            }

            override fun failed(msg: String) {
                LogUtil.i("load fsa check in list failed: $msg")
                // A failure still counts down so the wait is not held up by this source.
                countDownLatch.countDown()
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun loadMdCheckInList(result: MutableList<AppTaskInfo>, countDownLatch: CountDownLatch) {
        // Items are priced from uprice; map is used only for its side effect of adding to result.
        MdSdkManager.loadSignTaskList(ActivityUtils.getTopActivity(), object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md check in list size: ${data.size}")
                data.map {
                    val itemInfo = AppTaskInfo(it)
                    itemInfo.price = ConvertUtil.keepTwoSmallPoint(it.uprice)
                    result.add(itemInfo)
                }
                countDownLatch.countDown()
            }

            override fun failed(msg: String) {
                LogUtil.i("load md check in list failed: $msg")
                countDownLatch.countDown()
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun loadMdWxSignList(result: MutableList<AppTaskInfo>, countDownLatch: CountDownLatch) {
        // Handles the WeChat sign list exactly like loadMdCheckInList, including the shared log
        // text.
        MdSdkManager.loadWeChatTaskSignAsync(ActivityUtils.getTopActivity(), object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md check in list size: ${data.size}")
                data.map {
                    val itemInfo = AppTaskInfo(it)
                    itemInfo.price = ConvertUtil.keepTwoSmallPoint(it.uprice)
                    result.add(itemInfo)
                }
                countDownLatch.countDown()
            }

            override fun failed(msg: String) {
                LogUtil.i("load md check in list failed: $msg")
                countDownLatch.countDown()
            }
        })
    }
}
