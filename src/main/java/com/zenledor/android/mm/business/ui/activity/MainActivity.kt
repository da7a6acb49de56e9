/*
 * Hosts the main screen: a bottom tab bar whose tabs and order come from a comma-separated
 * sequence in the market config, with one content fragment per tab that is created on first visit
 * and then only hidden or shown. mTabTitles ties each tab index to a title, and the fragment
 * switching and ad-click handling branch on that title. Startup runs in two stages: initView
 * builds the tabs and shows tab 0, then initData starts the battery receiver, sensor and location
 * request after a delay and asks the presenter for the sign reward. The presenter's answer chooses
 * between a lottery dialog and a sign dialog. EventBus events switch tabs, show reward, lottery
 * and ad dialogs, or finish the activity, and onDestroy undoes the startup registrations.
 */
package com.zenledor.android.mm.business.ui.activity

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.IntRange
import android.support.v4.app.FragmentTransaction

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.lechuan.midunovel.view.FoxListener
import com.drabevia.sdk.mdsdk.AdManager
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.utils.DeviceConfigInternal
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.SignTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.TabEntity
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean
import com.zenledor.android.mm.business.mvp.model.bean.event.AppsTaskTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeInteractionAdEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.TableEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserSignEvent
import com.zenledor.android.mm.business.mvp.presenter.SignTaskPresenter
import com.zenledor.android.mm.business.receiver.ChargeReceiver
import com.zenledor.android.mm.business.ui.fragment.AppsFragment
import com.zenledor.android.mm.business.ui.fragment.GameFragment
import com.zenledor.android.mm.business.ui.fragment.HomeFragment
import com.zenledor.android.mm.business.ui.fragment.MineFragment
import com.zenledor.android.mm.business.ui.fragment.NewsEarnFragment
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.SensorUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.utils.TrackUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.ad.DailyInteractionAdManager
import com.zenledor.android.mm.business.widgets.dialogs.NewerPacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.TableDialog
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog
import com.zenledor.android.thirdparties.location.LocateSuccessListener
import com.zenledor.android.thirdparties.location.LocationManager
import com.zenledor.android.thirdparties.wall.IntegralWallManager

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

/**
 * 主界面
 *
 */
@Route(path = "/business/MainActivity")
class MainActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, FoxListener, SignTaskContract.View {

    /**
     * Kept in step with mTabEntities, so index i here is tab i in the tab layout; handleTab and
     * onAdClick read the title at the current index to decide what to do.
     */
    private val mTabTitles = ArrayList<String>()
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private var mLastTabIndex = 0
    /**
     * Starts at 0, so the first token of the tab sequence is the tab shown when the screen opens.
     */
    private var mCurrentTabIndex = 0

    /**
     * Each fragment field stays null until its tab is first selected, and hideFragment skips null
     * fields.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mAppsFragment: AppsFragment? = null
    private var mGameFragment: GameFragment? = null
    private var mMineFragment: MineFragment? = null
    private var mNewsFragment: NewsEarnFragment? = null

    private var mPacketDialog: NewerPacketDialog? = null
    /**
     * Bound to the main looper so the delayed startup block runs on the UI thread; onDestroy
     * clears its queue so that block cannot run after the activity is gone.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private var mHasBindLocationService = false
    private var mHasCalledSendDeviceTrackInfo = false
    /**
     * Tracks whether mChargeReceiver is registered so releaseTrackService unregisters it at most
     * once; Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered.
     */
    private var mHasRegisterChargeReceiver = false
    private var mChargeReceiver = ChargeReceiver()

    /**
     * A single dialog instance is reused: later rewards reset its data instead of stacking a
     * second dialog.
     */
    private var mTaskRewardDialog: TaskCompleteDialog? = null //任务领取奖励弹窗

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private var mLastPressTime = 0L

    /**
     * Filled by getSignRewardSuccess; the newcomer packet's button reads it, so if the sign
     * response has not arrived yet the button opens no sign dialog.
     */
    private var mUserSignBean: UserSignBean? = null

    //签到任务的presenter
    private val mPresenter : SignTaskPresenter by lazy {
        // Created lazily on first access in initData; onDestroy calls detach on the same instance.
        SignTaskPresenter()
    }


    /**
     * initTabs must run before switchFragment, because handleTab reads mTabTitles at the index and
     * would throw on an empty list.
     */
    override fun initView() {
        initTabs()
        tl_main_tab.currentTab = mCurrentTabIndex
        switchFragment(mCurrentTabIndex)
        BarUtils.addMarginTopEqualStatusBarHeight(rl_root)
        initDialog()
        // 设置广告监听
        tuia_wall.setAdListener(this)
        // 记录每一次打开app的时间
        TimeUtil.openTime()
    }

    override fun initData() {
        // Battery receiver, sensor and location permission start 1500 ms after initData, on the
        // main thread; the register flag keeps a second run from registering the receiver twice.
        mHandler.postDelayed({
            // 注册电量变化监听
            if (!mHasRegisterChargeReceiver) {
                mHasRegisterChargeReceiver = true
                registerReceiver(mChargeReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            }
            // 开启陀螺仪检测
            SensorUtil.register()
            // 请求定位权限
            checkLocationPermission()
        }, 1500)
        // 通知积分墙应用启动
        IntegralWallManager.onAppStart(this, BusinessConstants.sCurrentUserInvitationCode)
        //签到获奖接口
        if (!mPresenter.isViewAttached) {
            // Attaching before userSignReward lets the presenter's result reach
            // getSignRewardSuccess or getSignRewardFailed on this view.
            mPresenter.attach(this)
        }
        mPresenter.userSignReward()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun onResume() {
        // Each resume rechecks the stored completed tasks, so a reward finished while another
        // screen was in front is shown once this one is back.
        super.onResume()
        if (mLastTabIndex!=mCurrentTabIndex){
            switchFragment(mLastTabIndex)
        }
        // 处理缓存中已完成但未展示奖励的任务
        checkCompleteTasksCache()
        // 加载广告
        ViewUtil.switchFrameAd(tuia_wall, mCurrentTabIndex)
    }

    /**
     * 确认上次是否存在发送失败或完成的任务
     */
    private fun checkCompleteTasksCache() {
        // The stored set holds serialized objects; each call handles at most one entry, the first
        // in the set's iteration order, and skips it if it does not deserialize to a TaskReward.
        val completeTasks = SharedPreUtil.getStringSet("complete_tasks")
        if (completeTasks.isNotEmpty()) {
            val any = completeTasks.first()
            val taskBean = ObjectUtil.string2Object(any)
            if (taskBean is TaskReward) {
                // Goes through the same handler as the EventBus path, so the foreground check and
                // the TaskUtil record removal apply here too.
                onTaskCompleteEvent(taskBean)
            }
        }
    }

    /**
     * 初始化tablayout
     */
    private fun initTabs() {
        // The !! throws a NullPointerException when config, market or tabSeq is null. For example,
        // "index,cpa,mine" gives three tabs titled 首页, 应用赚 and 我的 at indices 0, 1 and 2.
        val market = BusinessConstants.config?.market
        market?.tabSeq!!.split(",").forEach {
            // A token other than the five known ones keeps these defaults: a tab with no icons and
            // an empty title, for which handleTab adds no fragment.
            var icoBorder = 0
            var icoColor = 0
            var title = ""
            if (it == "index") {
                icoBorder = R.drawable.tab_home_border_icon
                icoColor = R.drawable.tab_home_home_color_icon
                title = "首页"
            }
            if (it == "news") {
                icoBorder = R.drawable.tab_new_border
                icoColor = R.drawable.tab_new_color
                title = "新闻赚"
            }
            if (it == "game") {
                icoBorder = R.drawable.tab_game_border_icon
                icoColor = R.drawable.tab_game_color_icon
                title = "游戏赚"
            }
            if (it == "cpa") {
                icoBorder = R.drawable.tab_money_border_icon
                icoColor = R.drawable.tab_money_color_icon
                title = "应用赚"
            }
            if (it == "mine") {
                icoBorder = R.drawable.tab_mine_border_icon
                icoColor = R.drawable.tab_mine_color_icon
                title = "我的"
            }
            //构造model，放入list
            mTabTitles.add(title)
            val customTabEntity = TabEntity(title, icoColor, icoBorder)
            mTabEntities.add(customTabEntity)
        }
        // setTabData must come before any currentTab assignment, because the tab count comes from
        // this list.
        tl_main_tab.setTabData(mTabEntities)
        // Selecting a tab routes through switchFragment; reselecting the current tab does nothing.
        tl_main_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    /**
     * 显示新手红包dialog
     */
    private fun initDialog() {
        // The packet dialog appears only when the "newer" preference is true. Its button always
        // ends by offering the sign dialog if sign data is cached, and the "提现" button also
        // navigates to the newcomer screen first.
        if (SharedPreUtil.getBoolean("newer",false)){
            mPacketDialog = NewerPacketDialog(this, object : NewerPacketDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    if (content == "提现") {
                        ARouter.getInstance().build("/business/NewerActivity").navigation(this@MainActivity)
                    }
                    if (mUserSignBean!=null){
                        showSignDialog(mUserSignBean!!)
                    }
                }

            })
            mPacketDialog!!.show()
        }
    }

    /**
     * 首页，新闻赚，游戏赚，应用赚，我的 5个Fragment 切换
     */
    private fun switchFragment(@IntRange(from = 0, to = 4) index: Int) {
        // The IntRange annotation is a lint hint only; the usable range at run time is 0 until the
        // number of configured tabs.
        handleTab(index)
    }

    /**
     * 隐藏五个Fragment
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Every fragment added so far is hidden in the caller's transaction, so after handleTab
        // shows one, exactly one is visible.
        if (mHomeFragment != null) transaction.hide(mHomeFragment!!)
        if (mAppsFragment != null) transaction.hide(mAppsFragment!!)
        if (mGameFragment != null) transaction.hide(mGameFragment!!)
        if (mNewsFragment != null) transaction.hide(mNewsFragment!!)
        if (mMineFragment != null) transaction.hide(mMineFragment!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainTabChangedEvent(event: MainTabEvent) {
        // The event index goes onto the tab layout first and is then read back, so the tab bar and
        // the visible fragment come from the same value.
        tl_main_tab.currentTab = event.index
        switchFragment(tl_main_tab.currentTab)
    }

    /**
     * 首页插屏广告事件显示和隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInteractionAdShowEvent(event: HomeInteractionAdEvent) {
        // true shows the daily interaction ad; false only loads one for later.
        if (event.isShow) {
            //展示插屏广告
            DailyInteractionAdManager.showInteractionAd(this)
        } else {
            //加载插屏广告
            DailyInteractionAdManager.loadInteractionAd(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        // In the background the event is dropped here, and the reward is neither shown nor passed
        // to TaskUtil.
        if (this.isForeground()) {
            showTaskCompleteRewardDialog(event)
            TaskUtil.removeCompleteTaskRecord(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitEvent(event: QuitEvent) {
        // Any QuitEvent finishes this activity.
        finish()
    }

    /**
     * 展示抽奖转盘弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTableEvent(event: TableEvent) {
        // Each TableEvent builds a new dialog; only the "立即抽奖" button logs the event and opens the
        // lottery screen.
        TableDialog(this,object : TableDialog.OnBtnClickListener {
            override fun commit(content: String) {
                if (content == "立即抽奖") {
                    MobclickAgent.onEventObject(this@MainActivity,"101001",mapOf(Pair("position","home")))
                    ARouter.getInstance().build("/business/TurntableLotteryActivity").navigation(DeviceConfigInternal.context)
                }
            }
        }).show()
    }

    /**
     * 根据任务类型切换到对应的tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignEvent(event: UserSignEvent){
        val market = BusinessConstants.config?.market
        // The sequence is split again here, so tab indices follow the same config as initTabs.
        // String.indexOf returns -1 when "cpa" or "game" is missing, so these titles expect those
        // tokens to be configured.
        val list = market?.tabSeq?.split(",")!!
        if (event.title=="日常任务"){
            //应用赚
            tl_main_tab.currentTab = list.indexOf("cpa")
            switchFragment(tl_main_tab.currentTab)
        }else if (event.title == "游戏任务"){
            //游戏赚
            tl_main_tab.currentTab = list.indexOf("game")
            switchFragment(tl_main_tab.currentTab)
        }else if (event.title == "微信任务"){
            //应用赚
            tl_main_tab.currentTab = list.indexOf("cpa")
            switchFragment(tl_main_tab.currentTab)
            // Posted after the switch to the apps tab, asking it to open its WeChat task sub-tab.
            EventBus.getDefault().post(AppsTaskTabEvent(AppsTaskTabEvent.TAB_WECHAT))
        }
    }

    private fun showTaskCompleteRewardDialog(taskReward: TaskReward) {
        // Only type "1" rewards are handled; their data field is itself a JSON TaskReward, and
        // Gson parses it to get subtype, source, ad fields and income.
        if (taskReward.type == "1") {
            val taskReward1: TaskReward = Gson().fromJson(taskReward.data, TaskReward::class.java)
            // Each recognised subtype logs its own analytics event; an unknown or null subtype
            // logs none but still uploads and shows the dialog.
            if(taskReward1.subtype.equals("SUB_TYPE_MINI")){
                MobclickAgent.onEvent(this,"100807")
            }
            if(taskReward1.subtype.equals("SUB_TYPE_CPA")){
                MobclickAgent.onEvent(this,"100607")
            }

            if(taskReward1.subtype.equals("SUB_TYPE_SIGN")){
                MobclickAgent.onEvent(this,"100609")
            }
            if(taskReward1.subtype.equals("SUB_TYPE_CPL")){
                MobclickAgent.onEvent(this,"100707")
            }
            AdUtil.uploadTaskInfo(taskReward1.source, taskReward1.subtype, 3, taskReward1.adid, taskReward1.adname)
            // An existing dialog gets the new income and is shown again only if it is closed, so
            // back-to-back rewards reuse one window.
            if (mTaskRewardDialog != null) {
                mTaskRewardDialog?.resetData("", taskReward1.income)
                if (!mTaskRewardDialog!!.isShowing) {
                    mTaskRewardDialog?.show()
                }
            } else {
                mTaskRewardDialog = TaskCompleteDialog(this, "", taskReward1.income)
                mTaskRewardDialog?.show()
            }
            // After the dialog is shown, a RefreshEvent goes out so subscribers can reload their
            // data.
            EventBus.getDefault().post(RefreshEvent())
        }
    }

    /**
     * 再次按退出程序
     */
    override fun onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at t=0 shows the toast, a press at
        // t=1500 exits, and a press at t=2500 instead shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - mLastPressTime > 2000) {
            showToast(this, getString(R.string.exist_press_again))
            mLastPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 不保存Fragment状态，避免重建时Fragment重叠
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            // This must follow super, which writes fragment state under this key; overwriting it
            // with null means a recreated activity builds its fragments again through handleTab.
            outState.putParcelable("android:support:fragments", null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown mirrors startup: wall, ad, the pending delayed block, receiver and sensor, task
        // SDK, and finally the presenter link.
        IntegralWallManager.onAppExit()
        // 销毁插屏广告
        DailyInteractionAdManager.destroy()
        // 停止handler队列
        mHandler.removeCallbacksAndMessages(null)
        // 释放
        releaseTrackService()
        // 积分任务退出
        AdManager.getInstance(this).commonTaskExit()
        mPresenter.detach()
    }

    /**
     * Called from onDestroy and from the location callback; the flag stops the second call from
     * unregistering the receiver again, while SensorUtil.unregister runs on every call.
     */
    fun releaseTrackService() {
        // 取消电量变化监听
        if (mHasRegisterChargeReceiver) {
            unregisterReceiver(mChargeReceiver)
            mHasRegisterChargeReceiver = false
        }
        // 关闭陀螺仪监听功能
        SensorUtil.unregister()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the screen started with DAILY_TASK_REQUEST_CODE shows the interaction ad,
        // as if a show event had arrived.
        if(requestCode == DAILY_TASK_REQUEST_CODE){
            onInteractionAdShowEvent(HomeInteractionAdEvent(true))
        }
    }

    private fun checkLocationPermission() {
        val perms =
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // With both location permissions already granted, the location service starts at once with
        // no prompt.
        if (EasyPermissions.hasPermissions(CommonApp.context, *perms)) {
            bindLocationService()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "授予定位权限能获得更多奖励哦~",
                LOCATION_PERMISSION_REQUEST_CODE,
                *perms
            )
        }
    }

    private fun bindLocationService() {
        // The flag makes this run at most once per activity, even though the permission check and
        // both permission results can all call it.
        if (!mHasBindLocationService) {
            mHasBindLocationService = true
            LocationManager.createLocation(object : LocateSuccessListener {
                override fun onSuccess(province: String) {
                    if (province.isNotEmpty() && !mHasCalledSendDeviceTrackInfo) {
                        mHasCalledSendDeviceTrackInfo = true
                        // When the track upload reports success, the battery receiver and sensor
                        // are stopped before the activity is destroyed.
                        TrackUtil.sendDeviceTrackInfo(province) {
                            if (it) {
                                releaseTrackService()
                            }
                        }
                    } else {
                        mHasCalledSendDeviceTrackInfo = true
                        TrackUtil.sendDeviceTrackInfo("") {
                            if (it) {
                                releaseTrackService()
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only results for LOCATION_PERMISSION_REQUEST_CODE start location; other request codes
        // are ignored.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            bindLocationService()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            bindLocationService()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions, with this activity as the receiver, is what
        // triggers onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun handleTab(index: Int) {
        // index must lie within mTabTitles, or the list lookup throws IndexOutOfBoundsException.
        val tabTitle = mTabTitles[index]
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        if (tabTitle == "首页") {
            // A fragment is created and added under its tag only when its field is null; otherwise
            // the existing one is shown in this transaction.
            if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                mHomeFragment = HomeFragment.getInstance()
                transaction.add(R.id.fl_main_content, mHomeFragment!!, "HomeFragment")
            }
        }
        if (tabTitle == "新闻赚") {
            if (mNewsFragment == null || transaction.show(mNewsFragment!!) == null) {
                mNewsFragment = NewsEarnFragment.getInstance()
                transaction.add(R.id.fl_main_content, mNewsFragment!!, "NewsFragment")
            }
        }
        if (tabTitle == "游戏赚") {
            if (mGameFragment == null || transaction.show(mGameFragment!!) == null) {
                mGameFragment = GameFragment.getInstance()
                transaction.add(R.id.fl_main_content, mGameFragment!!, "GameFragment")
            }
            // The game and app tabs each log a selection event every time they are chosen,
            // including when switched to by events.
            MobclickAgent.onEvent(this,"100702")
        }
        if (tabTitle == "应用赚") {
            if (mAppsFragment == null || transaction.show(mAppsFragment!!) == null) {
                mAppsFragment = AppsFragment.getInstance()
                transaction.add(R.id.fl_main_content, mAppsFragment!!, "AppsFragment")
            }
            MobclickAgent.onEvent(this,"100602")
        }
        if (tabTitle == "我的") {
            if (mMineFragment == null || transaction.show(mMineFragment!!) == null) {
                mMineFragment = MineFragment.getInstance()
                transaction.add(R.id.fl_main_content, mMineFragment!!, "MineFragment")
            }
        }
        mLastTabIndex = mCurrentTabIndex
        mCurrentTabIndex = index
        mLastTabIndex = mCurrentTabIndex
        tl_main_tab.currentTab = mCurrentTabIndex
        // commitAllowingStateLoss lets a switch that arrives after onSaveInstanceState go through
        // without an IllegalStateException; state has already been dropped by onSaveInstanceState
        // anyway.
        transaction.commitAllowingStateLoss()
        // Status bar style and the frame ad follow the new index.
        ViewUtil.switchStatusBar(index, this)
        // 加载广告
        ViewUtil.switchFrameAd(tuia_wall, index)
    }

    /**
     * 推啊广告接收成功
     */
    override fun onReceiveAd() {

    }

    /**
     *广告加载失败
     */
    override fun onLoadFailed() {

    }

    /**
     *广告展示失败。
     */
    override fun onFailedToReceiveAd() {

    }

    /**
     * 点击广告
     */
    override fun onAdClick() {
        // 首页广告点击
        if (mTabTitles[mCurrentTabIndex] == "首页") {
            // Ad clicks are logged only on the tabs titled 首页 and 我的; a click on any other tab is
            // not logged.
            MobclickAgent.onEventObject(this, "100201",
                mapOf<String,String>(Pair("ad_chanel","dm")))
        }
        // 我的界面广告点击
        if (mTabTitles[mCurrentTabIndex] == "我的") {
            MobclickAgent.onEventObject(this, "100202",
                mapOf<String,String>(Pair("ad_chanel","dm")))
        }
    }

    /**
     * 广告曝光
     */
    override fun onAdExposure() {
    }

    /**
     *推啊广告关闭
     */
    override fun onCloseClick() {

    }

    override fun useEventBus(): Boolean = true

    override fun getVideoRewardFailed(msg: String) {

    }

    override fun getVideoRewardSuccess(data: SignRewardBean?) {

    }

    override fun getSignTaskListSuccess(data: List<SignTaskBean>) {

    }

    override fun getSignTaskListFailed(msg: String) {

    }

    override fun getTaskRewardSuccess(data: SignRewardBean?) {

    }

    override fun getTaskRewardFailed(msg: String) {

    }

    /**
     * The !! throws when data is null. A user who has already signed gets the lottery dialog;
     * otherwise the sign dialog is offered.
     */
    override fun getSignRewardSuccess(data: UserSignBean?) {
        mUserSignBean = data
        if (data!!.signed){
            TableDialog(this,object : TableDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    if (content == "立即抽奖") {
                        MobclickAgent.onEventObject(this@MainActivity,"101001",mapOf(Pair("position","home")))
                        ARouter.getInstance().build("/business/TurntableLotteryActivity").navigation(DeviceConfigInternal.context)
                    }
                }
            }).show()
        }else{
            showSignDialog(data)
        }
    }

    /**
     * Shared by getSignRewardSuccess and the newcomer packet button, so whichever reaches
     * showSignDialog first shows the dialog and the other finds it already shown.
     */
    private var mSignDialogShown = false

    /**
     * 签到弹窗
     */
    private fun showSignDialog(data: UserSignBean) {
        // A signed user gets no sign dialog from this method, whichever caller it comes from, and
        // an unsigned user gets it once, so the newcomer packet's button doesn't show it again.
        if (!data.signed && !mSignDialogShown){
            // The flag is set before the dialog is built, so a second call arriving during showing
            // returns at once.
            mSignDialogShown = true
            val signDialog = UserSignDialog(this, object : UserSignDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    // The dialog's button always opens the sign task screen, whatever content it
                    // passes.
                    ARouter.getInstance().build("/business/SignTaskActivity").navigation(DeviceConfigInternal.context)
                }

            })
            signDialog.show()
            signDialog.fillData(data)
        }
    }

    override fun getSignVideoSuccess() {

    }

    override fun getSignVideoFailed(msg: String) {

    }

    override fun getSignRewardFailed(msg: String) {

    }

    companion object{
        /**
         * 123 goes to EasyPermissions and comes back in onPermissionsGranted and
         * onPermissionsDenied; 1 is matched in onActivityResult.
         */
        const val LOCATION_PERMISSION_REQUEST_CODE = 123
        const val DAILY_TASK_REQUEST_CODE = 1
    }

}
