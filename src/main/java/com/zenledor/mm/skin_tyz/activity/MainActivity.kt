/*
 * Hosts the app's three main pages as fragments under a bottom tab bar. On start it restores the
 * saved SkinUser into SkinConstants.userInfo, builds the tabs and shows the page at
 * mCurrentTabIndex. Each tab selection runs switchFragment, which hides every fragment already
 * created and then shows or creates the chosen one in one transaction, so hidden pages keep their
 * state.
 */
package com.zenledor.mm.skin_tyz.activity

import android.support.annotation.IntRange
import android.support.v4.app.FragmentTransaction

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.entities.SkinUser
import com.zenledor.mm.skin_tyz.entities.TabEntity
import com.zenledor.mm.skin_tyz.fragment.HomeFragment
import com.zenledor.mm.skin_tyz.fragment.Mine1Fragment
import com.zenledor.mm.skin_tyz.fragment.SubFragment
import kotlinx.android.synthetic.main.skin_activity_main.*

/**
 * 应用主界面，包含了3个Fragment
 */
@Route(path = "/skin/SkinMainActivity")
class MainActivity : BaseActivity() {

    // Titles, selected icons and unselected icons are parallel arrays where index i of each
    // describes tab i, so they must keep the same length and order, matching the 0–2 cases in
    // switchFragment.
    private val mTabTitles = arrayOf("兼职攻略", "求职发布", "我的")
    private val mTabSelectedIcons = arrayOf(R.drawable.tab_icon_strategy1_1, R.drawable.tab_icon_release1_1, R.drawable.tab_icon_mine1_1)
    private val mTabUnSelectedIcons = arrayOf(R.drawable.tab_icon_strategy1_2, R.drawable.tab_icon_release1_2, R.drawable.tab_icon_mine1_2)
    private val mTabEntities = ArrayList<CustomTabEntity>()

    // Each page stays null until its tab is first selected; after that the same instance is hidden
    // and shown instead of being recreated.
    private var mHomeFragment: HomeFragment? = null

    private var mSubFragment: SubFragment? = null
    private var mMineFragment: Mine1Fragment? = null
    private var mCurrentTabIndex = 0
    private var mLastTabIndex = 0

    override fun getLayoutID(): Int {
        return R.layout.skin_activity_main
    }

    override fun initData() {

    }

    override fun initView() {
        //读取用户保存的信息
        val deEntity = ObjectUtil.string2Object(SharedPreUtil.getString("key_skin_user_obj"))
        // A null decode skips the block; a value that is not a SkinUser fails the cast, which is
        // logged, and userInfo keeps its previous value.
        deEntity?.let {
            try {
                SkinConstants.userInfo = it as SkinUser
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }

        // The tab layout needs its data before currentTab is set, so initTabs runs first.
        initTabs()
        tl_main_tab.currentTab = mCurrentTabIndex
        switchFragment(mCurrentTabIndex)

        //处理沉浸式状态栏
        BarUtils.addMarginTopEqualStatusBarHeight(rl_root)
        switchStatusBar()
    }

    /** 初始化底部标签 */
    private fun initTabs() {
        for (i in mTabTitles.indices)
            mTabEntities.add(TabEntity(mTabTitles[i], mTabSelectedIcons[i], mTabUnSelectedIcons[i]))

        tl_main_tab.setTabData(mTabEntities)

        tl_main_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (mLastTabIndex != mCurrentTabIndex)
            switchFragment(mLastTabIndex)
    }

    /** 切换Fragment */
    private fun switchFragment(@IntRange(from = 0, to = 2) index: Int) {
        // All hide, show and add steps go into one transaction committed at the end;
        // commitAllowingStateLoss lets it commit even after the activity state has been saved.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        when (index) {
            // Example: the first selection of index 1 finds mSubFragment null, so a SubFragment is
            // created and added under tag "SubFragment"; a later selection of 1 only shows that
            // instance after hideFragment hid the others.
            0 ->
                if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment()
                    transaction.add(R.id.fl_main_content, mHomeFragment!!, "HomeFragment")
                }
            1 ->
                if (mSubFragment == null || transaction.show(mSubFragment!!) == null) {
                    mSubFragment = SubFragment()
                    transaction.add(R.id.fl_main_content, mSubFragment!!, "SubFragment")
                }
            2 ->
                if (mMineFragment == null || transaction.show(mMineFragment!!) == null) {
                    mMineFragment = Mine1Fragment()
                    transaction.add(R.id.fl_main_content, mMineFragment!!, "MineFragment")
                }
        }
        mLastTabIndex = mCurrentTabIndex
        mCurrentTabIndex = index
        mLastTabIndex = mCurrentTabIndex
        // Keeps the tab highlight in step with the page when the switch comes from initView or
        // onResume rather than a tap.
        tl_main_tab.currentTab = mCurrentTabIndex
        transaction.commitAllowingStateLoss()
    }

    /** 隐藏全部Fragment */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Only fragments that have been created are hidden, since null ones were never added.
        if (mHomeFragment != null)
            transaction.hide(mHomeFragment!!)

        if (mSubFragment != null)
            transaction.hide(mSubFragment!!)

        if (mMineFragment != null)
            transaction.hide(mMineFragment!!)
    }

    /** 切换系统状态栏文字颜色 */
    private fun switchStatusBar() {
        //切换状态栏背景色
        BarUtils.setStatusBarColor(this, applicationContext.resources.getColor(R.color.color_ffffff))
        //切换状态栏文字颜色，true为亮色，false为暗色
        BarUtils.setStatusBarLightMode(this, true)
    }

    private var mLastPressTime: Long = 0

    override fun onBackPressed() {
        // mLastPressTime starts at 0, so the first press always shows the toast. Example: a press
        // at t records t; a second press at t+1500 is within 2000 ms and leaves, while one at
        // t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - mLastPressTime > 2000) {
            ToastUtil.showToast(getString(R.string.exist_press_again))
            mLastPressTime = System.currentTimeMillis()
        } else
            super.onBackPressed()
    }
}
