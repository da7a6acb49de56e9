/*
 * Hosts the three bottom tabs and swaps their fragments inside fl_main_content. initView builds
 * the tab bar, shows tab 0, styles the status bar and shows ProtocolDialog while
 * "protocol_display" is empty. initData then restores the saved user or opens LoginActivity. This
 * class creates each fragment on the first selection of its tab and afterwards only hides or shows
 * it, never removing it.
 */
package com.zenledor.mm.resume.activity

import android.content.Intent
import android.support.annotation.IntRange
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.TabEntity
import com.zenledor.mm.resume.entities.UserEntity
import com.zenledor.mm.resume.fragment.HomeFragment
import com.zenledor.mm.resume.fragment.MeFragment
import com.zenledor.mm.resume.fragment.SquareFragment
import com.zenledor.mm.resume.view.ProtocolDialog
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页面，tab显示
 */

@Route(path = "/resume/ResumeMainActivity")
class MainActivity : BaseActivity() {

    // Set to 0 at start, so the first back press always only warns.
    private var mLastPressTime = 0L //退出
    private var mCurrentTabIndex: Int = 0//当前选中tab
    // Each fragment field stays null until its tab is first selected, and hideFragment and
    // switchFragment branch on that null.
    private var mHomeFragment: HomeFragment? = null
    private var mSquareFragment: SquareFragment? = null
    private var mMineFragment: MeFragment? = null
    private var mLastTabIndex: Int = 0
    // The title and icon arrays are read together by tab index, so they must keep the same length
    // and order as the cases in switchFragment.
    private val mTabTitles: Array<String> = arrayOf("首页", "求职广场", "我的")
    private val mTabSelectedIcons: Array<Int> = arrayOf(R.drawable.tab_icon_home2, R.drawable.tab_icon_job2, R.drawable.tab_icon_mine2)
    private val mTabUnSelectedIcons: Array<Int> = arrayOf(R.drawable.tab_icon_home1, R.drawable.tab_icon_job1, R.drawable.tab_icon_mine1)
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        initTabs()
        tl_main_tab.currentTab = mCurrentTabIndex
        switchFragment(mCurrentTabIndex)

        //顶部状态栏图标反色
        BarUtils.addMarginTopEqualStatusBarHeight(rl_root)
        switchStatusBar()
        // Only a dialog result of "拒绝" closes this screen; any other result leaves it open.
        if (SharedPreUtil.getString("protocol_display").isEmpty()) {
            val dialog = ProtocolDialog(this, object : ProtocolDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    if (content == "拒绝") {
                        finish()
                    }
                }
            })
            dialog.show()
        }
    }

    override fun initData() {
        val userStr = SharedPreUtil.getString("key_resume_user_obj")
        // With no saved user string, LoginActivity opens on top of the tabs.
        if (TextUtils.isEmpty(userStr)) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // Only a UserEntity is accepted; if the cast fails, the error is logged and
            // ResumeConstants.userInfo is left unchanged.
            val user = ObjectUtil.string2Object(userStr)
            if (user != null) {
                try {
                    val entity = user as UserEntity
                    ResumeConstants.userInfo = user
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
            }

        }
    }

    /**
     * 初始化tab
     */
    private fun initTabs() {
        for (i in 0 until mTabTitles.size) {
            mTabEntities.add(TabEntity(mTabTitles[i], mTabSelectedIcons[i], mTabUnSelectedIcons[i]))
        }

        //tab切换
        tl_main_tab.setTabData(mTabEntities)
        tl_main_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (mLastTabIndex != mCurrentTabIndex) {
            switchFragment(mLastTabIndex)
        }
    }

    /**
     * 切换显示Fragment
     */
    private fun switchFragment(@IntRange(from = 0, to = 2) index: Int) {
        // One transaction hides every created fragment, then shows or adds only the chosen one; an
        // index outside 0 to 2 just hides them all.
        val ft = supportFragmentManager.beginTransaction()
        hideFragment(ft)
        when (index) {
            0 -> {//首页
                // An existing fragment is shown again, otherwise one is created and added under a
                // tag, so a second visit to tab 0 reuses the same HomeFragment.
                if (mHomeFragment == null || ft.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment()
                    ft.add(R.id.fl_main_content, mHomeFragment!!, "HomeFragment")
                }
            }
            1 -> {//求职广场
                if (mSquareFragment == null || ft.show(mSquareFragment!!) == null) {
                    mSquareFragment = SquareFragment()
                    ft.add(R.id.fl_main_content, mSquareFragment!!, "SquareFragment")
                }
            }
            2 -> {//我的
                if (mMineFragment == null || ft.show(mMineFragment!!) == null) {
                    mMineFragment = MeFragment()
                    ft.add(R.id.fl_main_content, mMineFragment!!, "MeFragment")
                }
            }
        }
        // Example: switching from tab 0 to tab 2 leaves both mCurrentTabIndex and mLastTabIndex at
        // 2.
        mLastTabIndex = mCurrentTabIndex
        mCurrentTabIndex = index
        mLastTabIndex = mCurrentTabIndex
        tl_main_tab.currentTab = mCurrentTabIndex
        //提交
        ft.commitAllowingStateLoss()
    }


    /**
     * 切换状态栏
     */
    private fun switchStatusBar() {
        BarUtils.setStatusBarColor(this, applicationContext.resources.getColor(R.color.color_ffffff))
        BarUtils.setStatusBarLightMode(this, true)
    }

    private fun hideFragment(ft: FragmentTransaction) {
        //如果不为空，就先隐藏起来
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment!!)
        }
        if (mSquareFragment != null) {
            ft.hide(mSquareFragment!!)
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment!!)
        }
    }

    override fun onBackPressed() {
        //双击退出应用
        if (System.currentTimeMillis() - mLastPressTime > 2 * 1000) {
            ToastUtil.showToast(getString(R.string.exist_press_again))
            mLastPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
