/*
 * Builds the home screen as one outer RecyclerView: its headers hold the account view, a function
 * layout, the banner and a nested task grid for each "cpa", "cpl" or "mini" key in the configured
 * index sequence, and its body holds the news feed. refreshList attaches the presenter and starts
 * the loads. The presenter answers through the HomeContract.View callbacks, each of which fills
 * one adapter and clears the loading and refresh indicators. Resume, pause and hidden-state
 * changes start and stop banner autoplay and decide whether the banner and news are reloaded.
 * Clicks go by view type or task type to detail screens through ARouter, or to other tabs through
 * EventBus events.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.HomeContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.AppsTaskTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.TaskTypeEntity
import com.zenledor.android.mm.business.mvp.presenter.HomePresenter
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import com.zenledor.android.mm.business.widgets.combinates.HomeFunctionLayout
import com.zenledor.android.mm.business.widgets.combinates.UserAccountView
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus

class HomeFragment : BaseFragment(), HomeContract.View {

    companion object {
        /**
         * Always sets an empty arguments Bundle, so arguments is non-null once the fragment is
         * attached.
         */
        fun getInstance(): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Created in initRecyclerView and filled by getUserInfoSuccess.
     */
    private var mAccountView: UserAccountView? = null // 用户账户信息
    private var mBanner: Banner? = null // 顶部Banner
    private var mBannerLayout: RelativeLayout? = null
    private var mHomeFunctionLayout: HomeFunctionLayout? = null
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * The outer adapter owns every header and the news items; only this adapter gets destroy() in
     * onDestroy.
     */
    private val mAdapter by lazy { HomeAdapter(mutableListOf()) }
    /**
     * The normal, WeChat and game adapters each feed a nested grid that is added to mAdapter as a
     * header, and each shows at most five items.
     */
    private val mNormalAdapter by lazy { HomeAdapter(mutableListOf()) }
    private val mWeChatAdapter by lazy { HomeAdapter(mutableListOf()) }
    private val mGameAdapter by lazy { HomeAdapter(mutableListOf()) }
    /**
     * Set only after the first non-empty, non-load-more news result; until then every onResume
     * reloads the banner and news again.
     */
    private var mNewsLoaded = false
    /**
     * The first item of the last non-empty fresh news list; its coins field mirrors
     * BusinessConstants.sCurrentCoinBalance.
     */
    private var newsType: TaskTypeEntity? = null
    /**
     * Bound to the main looper so that delayed runnables run on the UI thread; all its callbacks
     * are removed in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mPresenter: HomePresenter by lazy { HomePresenter() }
    /**
     * Kept in the same order as the image URLs given to the banner, so the click index i selects
     * the matching entry.
     */
    private val mBannerData: MutableList<TyzBanner> = mutableListOf()

    override fun getLayoutID(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
    }

    override fun initView() {
        initRefreshLayout()

        initRecyclerView()
    }

    /**
     * Showing the fragment again refreshes user info and the three task lists, but never the
     * banner or news, because it passes false.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mBanner?.stopAutoPlay()
        } else {
            refreshList(false)
            mBanner?.startAutoPlay()
        }
    }

    override fun onResume() {
        super.onResume()
        // Autoplay restarts on every resume, even while the fragment is hidden.
        mBanner?.startAutoPlay()

        if (!isHidden) {
            // Once news has loaded, a resume refreshes only user info and the three task lists.
            refreshList(!mNewsLoaded)
        }
    }

    override fun onPause() {
        super.onPause()
        mBanner?.stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending runnables, such as the delayShowLoading loop, are dropped before the presenter
        // is detached.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detach()
        mAdapter.destroy()
    }

    private fun refreshList(needRefreshNews: Boolean) {
        LogUtil.i("refresh home page list data...: $needRefreshNews")

        // Attaching here rather than in initView means the first visible refresh also binds the
        // presenter.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attach(this)
        }

        // 1. 获取用户信息
        mPresenter.getUserInfo()

        // 6. 获取CPA列表数据
        mPresenter.loadNormalTask()

        // 7. 获取WX小程序列表数据
        mPresenter.loadWeChatTask()

        // 8. 获取CPL列表
        mPresenter.loadGameTask()

        // Only a pull-to-refresh, a first resume, or a task-104 click made before news has loaded
        // reloads the banner and news.
        if (needRefreshNews) {
            // 2. 刷新Banner
            mPresenter.loadBanner()

            // 3. 获取新闻列表
            thread {
                // Runs on a new background thread; false asks for a fresh first page, which
                // onNewsListLoadSuccess uses to replace the adapter contents.
                mPresenter.loadNewsTaskList(false)
            }
        }
    }

    /**
     * Triggered by the refresh layout's load-more gesture; true makes the result be appended
     * instead of replacing the list.
     */
    private fun loadMoreNews() {
        thread {
            mPresenter.loadNewsTaskList(true)
        }
    }

    override fun onNewsListLoadSuccess(dataList: List<BaseMultiItemEntity>, isLoadMore: Boolean) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // Uses a substring test on the raw index sequence string; the !! throws a
        // NullPointerException if config, market or indexSeq is null.
        if (BusinessConstants.config?.market?.indexSeq!!.contains("news")) {
            // 5. 获取新闻任务列表
            if (isLoadMore) {
                if (dataList.isEmpty()) {
                    // 是空，提示没有更多内容
                    ToastUtil.showToast(getString(R.string.no_more_data))
                } else {
                    // 不是空，添加数据并刷新
                    mAdapter.addData(dataList)
                    // The ad start index is the first position of the new items, for example 20
                    // existing plus 10 new gives 30 - 10 = 20.
                    FeedAdManager.loadNewsFeedAd(mAdapter, mAdapter.data.size - dataList.size)
                }
            } else {
                if (dataList.isNotEmpty()) {
                    if (dataList.isNotEmpty()) {
                        // The cast throws ClassCastException if the first item is not a
                        // TaskTypeEntity.
                        this.newsType = dataList[0] as TaskTypeEntity
                        if (newsType is TaskTypeEntity) {
                            // Copies the stored balance so the news header shows the gold value
                            // even when user info arrived before the news.
                            newsType!!.coins = BusinessConstants.sCurrentCoinBalance
                        }
                    }
                    // An empty fresh result skips this block, so the previous list and mNewsLoaded
                    // stay as they were.
                    mAdapter.setNewData(dataList)
                    mNewsLoaded = true
                    FeedAdManager.loadNewsFeedAd(mAdapter, 1)
                }
            }
            // Load-more stays off from initRefreshLayout until a news result arrives with "news"
            // in the sequence.
            refreshLayout.setEnableLoadMore(true)
        } else {
            refreshLayout.setEnableLoadMore(false)
        }
    }

    override fun onNormalTaskLoadSuccess(dataList: MutableList<BaseMultiItemEntity>) {
        MobclickAgent.onEvent(activity, "100603")
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // Handled on the full list before trimming, so the handler sees every returned task.
        TaskUtil.handleAppsTaskList(dataList, true)

        // subList is a view of the first five items, for example 8 tasks show indices 0 to 4.
        val list = if (dataList.size > 5) dataList.subList(0, 5) else dataList
        mNormalAdapter.setNewData(list)
    }

    override fun onWeChatTaskLoadSuccess(dataList: List<BaseMultiItemEntity>) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)

        val list = if (dataList.size > 5) dataList.subList(0, 5) else dataList
        mWeChatAdapter.setNewData(list)
    }

    override fun onGameTaskLoadSuccess(dataList: List<BaseMultiItemEntity>) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)

        val list = if (dataList.size > 5) dataList.subList(0, 5) else dataList
        mGameAdapter.setNewData(list)
    }

    /**
     * isLoadMore is not used; a failed refresh and a failed load-more behave the same.
     */
    override fun onTaskLoadFailed(msg: String, isLoadMore: Boolean) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        ToastUtil.showToast(msg)
    }

    override fun loadBannerResult(success: Boolean, msg: String, data: List<TyzBanner>) {
        if (success) {

            // Only banners whose location is "index" are shown on this screen.
            val list = data.filter { it.location == "index" }

            // An empty filtered list leaves the previous images and mBannerData in place, so click
            // indices still match.
            if (list.isNotEmpty()) {
                // Cleared before the refill so that mBannerData stays aligned with the new
                // imageUrls.
                mBannerData.clear()
                val imageUrls = mutableListOf<String?>()
                list.forEach {
                    mBannerData.add(it)
                    imageUrls.add(it.image)
                }
                mBanner?.setImages(imageUrls)
                mBanner?.start()
            } else {
                LogUtil.i("banner is empty")
            }

        } else {
            LogUtil.i("load banner failed: $msg")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mAccountView?.fillData(userInfo)
        userInfo.user?.saveUserInfo()
        // Falls back to 0 when user is null, so the shared balances are always overwritten on
        // success.
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.00
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
        // 新闻列表尚未加载时没有可更新的金币项
        newsType?.coins = BusinessConstants.sCurrentCoinBalance
        // Redraws the whole outer list so that the news header picks up the new coins value.
        mAdapter.notifyDataSetChanged()
    }

    override fun onFailed(msg: String) {
    }

    /**
     * Headers are added in order: account view, function layout, banner, then one grid for each
     * recognised key in the order of indexSeq.
     */
    private fun initRecyclerView() {
        generateCommonList(mAdapter, recyclerView)

        mAccountView = UserAccountView(recyclerView.context)
        mAdapter.addHeaderView(mAccountView)
        mHomeFunctionLayout = HomeFunctionLayout(recyclerView.context)
        mAdapter.addHeaderView(mHomeFunctionLayout)

        generateBanner()
        mAdapter.addHeaderView(mBannerLayout)

        // Splits on commas; keys other than cpa, cpl and mini (such as "news") add no header, and
        // a repeated key adds the same adapter again in another grid.
        for (key in BusinessConstants.config?.market?.indexSeq!!.split(",")){
            if (key == "cpa"){
                val listView = RecyclerView(CommonApp.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                generateCommonList(mNormalAdapter, listView)
                mAdapter.addHeaderView(listView)
            }
            if (key == "cpl") {
                val listView = RecyclerView(CommonApp.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                generateCommonList(mGameAdapter, listView)
                mAdapter.addHeaderView(listView)
            }
            if (key == "mini") {
                val listView = RecyclerView(CommonApp.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                generateCommonList(mWeChatAdapter, listView)
                mAdapter.addHeaderView(listView)
            }
        }
    }

    /**
     * Every adapter sends clicks to the same two handlers, so nested grids and the outer list
     * route their clicks the same way.
     */
    private fun generateCommonList(target: HomeAdapter, targetRecyclerView: RecyclerView){
        target.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            onItemClick(adapter, i)
        }
        target.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            onItemChildClick(adapter, i, view)
        }
        // On the 2-column grid below, an mSpanSize of 2 fills a row and 1 takes half of it.
        target.spanSizeLookup = BaseQuickAdapter.SpanSizeLookup { _, i ->
            (target.data[i] as BaseMultiItemEntity).mSpanSize
        }

        targetRecyclerView.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        val organizerLayoutManager = GridLayoutManager(context, 2)
        targetRecyclerView.layoutManager = organizerLayoutManager
        targetRecyclerView.adapter = target
    }

    private fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        position: Int,
        view: View?
    ) {
        // Only the child view with id tv_more reacts; other child clicks are ignored.
        if (view != null && view.id == R.id.tv_more) {
            checkMore(adapter, position)
        }
    }

    private fun checkMore(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, position: Int) {
        val data = adapter?.data?.get(position)
        val tabSeq = BusinessConstants.config?.market?.tabSeq!!
        // A tab index is the key's position in tabSeq, for example "home,cpa,game,mine" gives 1
        // for "cpa"; indexOf returns -1 for an absent key.
        val seq = tabSeq.split(",")
        when (data) {
            is TaskTypeEntity -> {
                when (data.taskType) {
                    "普通任务" -> {
                        // Switches the main tab first, then selects the app sub-tab with a
                        // non-sticky event.
                        EventBus.getDefault().post(MainTabEvent(seq.indexOf("cpa")))
                        EventBus.getDefault().post(AppsTaskTabEvent(AppsTaskTabEvent.TAB_APP))
                        MobclickAgent.onEvent(context, "100601")
                    }
                    "游戏试玩" -> {
                        MobclickAgent.onEvent(activity, "100701")
                        // Uses the "game" key of tabSeq, not the "cpl" key of indexSeq.
                        EventBus.getDefault().post(MainTabEvent(seq.indexOf("game")))
                    }
                    "微信任务" -> {
                        EventBus.getDefault().post(MainTabEvent(seq.indexOf("cpa")))
                        // Posted sticky so that a subscriber registered after this point still
                        // gets the sub-tab index. The MainTabEvent above is not sticky.
                        EventBus.getDefault().postSticky(AppsTaskTabEvent(AppsTaskTabEvent.TAB_WECHAT))
                        MobclickAgent.onEvent(context, "100801")
                    }
                }
            }
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        // position is an index into data, so the header count is added to get the adapter
        // position, for example 0 with 4 headers gives 4.
        val targetPosition = position + adapter.headerLayoutCount
        val type = adapter.getItemViewType(targetPosition)
        LogUtil.i("clicked " + position + " item, type: " + type)

        val target = adapter.data[position]

        when (type) {
            1 -> {
                MobclickAgent.onEventObject(activity, "100605", mapOf("position" to "home"))
                // Each branch casts target to AppTaskInfo and throws ClassCastException if the
                // item has another type.
                target as AppTaskInfo
                // appSummaryObject takes precedence; adData is used only when there is no
                // summary object.
                if (target.appSummaryObject != null) {
                    AdUtil.uploadTaskInfo(2, "SUB_TYPE_CPA", 1, target.id, target.appName)
                    ARouter.getInstance().build("/business/DailyTaskDetailActivity")
                            .withSerializable("task_detail_in_param_key", target)
                            .withString("task_detail_in_param_title", "普通任务")
                            .navigation(activity)
                }
                val adData = target.adData
                if (adData != null && target.appSummaryObject == null) {
                    AdUtil.uploadTaskInfo(1, "SUB_TYPE_CPA", 1, target.id, target.appName)
                    // Tasks with task_type 104 are opened through MdSdkManager and then trigger a
                    // list refresh; the others open the detail screen.
                    if (adData.task_type == 104) {
                        MdSdkManager.openOrDownloadApp(activity!!, adData, 0)
                        // The banner and news are reloaded here only if they have not yet loaded.
                        refreshList(!mNewsLoaded)
                    } else {
                        ARouter.getInstance().build("/business/DailyTaskDetailActivity")
                                .withSerializable("task_detail_in_param_key", target)
                                .withString("task_detail_in_param_title", "普通任务")
                                .navigation(activity)
                    }
                }
            }

            2 -> {
                MobclickAgent.onEventObject(activity, "100705", mapOf("position" to "home"))
                target as AppTaskInfo
                // Passes adlink as the web URL together with the whole task.
                ARouter.getInstance().build("/business/WebActivity").withString("web_fragment_url_key", target.adlink)
                        .withSerializable("task_detail_in_param_key", target)
                        .navigation(activity)
                AdUtil.uploadTaskInfo(4, "SUB_TYPE_CPL", 1, target.id, target.appName)
            }

            3 -> {
                target as AppTaskInfo
                MobclickAgent.onEventObject(activity, "100805", mapOf("position" to "home"))
                // 微信任务走自己的详情
                if (target.isMdJsTask()) {
                    val adData = target.adData
                    adData?.run {
                        val topActivity = ActivityUtils.getTopActivity()
                        MdSdkManager.openOrDownloadApp(topActivity, this, 0)
                    }
                } else {
                    ARouter.getInstance().build("/business/DailyTaskDetailActivity")
                            .withSerializable("task_detail_in_param_key", target)
                            .withString("task_detail_in_param_title", "微信任务")
                            .navigation(activity)
                    // Both uploads fire when a task has both a summary object and adData.
                    if (target.appSummaryObject != null) {
                        AdUtil.uploadTaskInfo(2, "SUB_TYPE_MINI", 1, target.id, target.appName)
                    }
                    if (target.adData != null) {
                        AdUtil.uploadTaskInfo(1, "SUB_TYPE_MINI", 1, target.id, target.appName)
                    }
                }
            }

            5, 6 -> {
                target as AppTaskInfo
                ARouter.getInstance().build("/business/NewsDetailActivity")
                    .withSerializable("news_activity_bean", target.newsData)
                    .navigation(activity)
                // Marks the item as read, then redraws it at the adapter position that includes
                // the headers.
                target.isRead = true
                mAdapter.notifyItemChanged(targetPosition)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun generateBanner() {

        // Inflated with a null root, so the root's layout params come from the outer list when it
        // is added as a header.
        mBannerLayout = LayoutInflater.from(context).inflate(R.layout.layout_home_banner, null) as RelativeLayout?
        mBanner = mBannerLayout!!.findViewById(R.id.iv_home_banner)

        mBanner?.run {
            setBannerStyle(1)
            setIndicatorGravity(6)
            setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    if (imageView == null) return
                    // The cast to String holds because setImages receives only the image strings;
                    // the corner radius 7.5 dp is converted to pixels.
                    com.zenledor.android.common.loader.ImageLoader.loadRoundImage(
                        path as String, imageView, ConvertUtils.dp2px(7.5F)
                    )
                }
            })
            setOnBannerListener { i ->
                LogUtil.i("clicked " + i + " item")
                // i indexes mBannerData, which loadBannerResult fills in the same order as the
                // images.
                val banner = mBannerData[i]
                // targetType 0 treats target as a web URL and 1 treats it as a router path; any
                // other value does nothing.
                when (banner.targetType) {
                    0 -> {
                        ARouter.getInstance()
                            .build("/business/WebActivity")
                            .withString("web_fragment_url_key", banner.target)
                            .navigation(activity)
                    }
                    1 -> {
                        ARouter.getInstance()
                            .build(banner.target)
                            .navigation(activity)
                    }
                }
            }
            setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                }
            })
        }
    }

    private fun initRefreshLayout() {
        // A pull-to-refresh always reloads the banner and news as well as the other lists.
        refreshLayout.setOnRefreshListener {
            refreshList(true)
        }

        refreshLayout.setOnLoadMoreListener {
            loadMoreNews()
        }

        refreshLayout.setEnableLoadMore(false)
    }

    /**
     * Shows an existing dialog that is not already showing; if mLoadingDialog is null it starts
     * delayShowLoading instead.
     */
    private fun checkAndShowLoading() {
        mLoadingDialog?.run {
            if (!isShowing) {
                show()
            }
        } ?: run {
            delayShowLoading()
        }
    }

    /**
     * While activity is null the runnable reposts itself every 100 ms; once the fragment is
     * attached it is posted with no delay and stops there. The return value is the result of
     * postDelayed.
     */
    private fun delayShowLoading(): Boolean {
        return mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (activity == null) {
                    delayShowLoading()
                }
            }
        }, if (activity == null) 100L else 0L)
    }
}
