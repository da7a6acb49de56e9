/*
 * Hosts three task-list tabs in a view pager beneath an account header and keeps both up to date.
 * Sticky AppsTaskTabEvent posts on the main thread pick the shown tab, and TaskNumberEvent shows
 * or hides a count badge. On every resume the lazily created presenter is attached if needed and
 * asked for user info. Its success callback fills the header, saves the user and copies the
 * balances into shared BusinessConstants fields. The presenter is detached in onDestroy.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.flyco.tablayout.listener.OnTabSelectListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.AppsTaskTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.TaskNumberEvent
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter

import kotlinx.android.synthetic.main.fragment_apps.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsFragment : BaseFragment(), UserAccountContract.View {

    /**
     * Titles are matched to mFragments by index, so both arrays must keep the same order: normal,
     * check-in, WeChat.
     */
    private val mTitles = arrayOf("普通任务", "签到任务", "微信任务")
    private val mNormalListFragment = AppsTaskListFragment.getInstance(AppsTaskListFragment.TASK_TYPE_NORMAL)
    private val mWeChatListFragment = AppsTaskListFragment.getInstance(AppsTaskListFragment.TASK_TYPE_WECHAT)
    private val mCheckInListFragment = AppCheckInFragment()
    private val mFragments = arrayListOf<Fragment>(mNormalListFragment, mCheckInListFragment, mWeChatListFragment)

    companion object {
        fun getInstance(): AppsFragment {
            val fragment = AppsFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getLayoutID() = R.layout.fragment_apps

    override fun useEventBus() = true

    override fun initView() {
        // The tab layout builds its pager adapter from these arrays, so the pager's page positions
        // are the indexes into mFragments.
        app_tabLayout.setViewPager(app_viewPager, mTitles, activity, mFragments)
        app_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == AppsTaskTabEvent.TAB_WECHAT) {
                    MobclickAgent.onEvent(activity, "100802")
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * Because the subscription is sticky, an event posted before this fragment registers is still
     * delivered once it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onTabChange(event: AppsTaskTabEvent) {
        // The index is used directly as a tab position, so index 1 selects the check-in page. An
        // index matching no branch leaves the current tab unchanged.
        when (event.index) {
            AppsTaskTabEvent.TAB_APP -> {
                app_tabLayout.currentTab = 0
            }
            1 -> {
                app_tabLayout.currentTab = 1
            }
            AppsTaskTabEvent.TAB_WECHAT -> {
                app_tabLayout.currentTab = 2
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshNumber(event: TaskNumberEvent) {
        // The synthetic view references need an inflated layout, so events that arrive before the
        // view exists or after it is destroyed are ignored.
        if (view == null) return
        // A count of zero or less hides the badge, while a count of 3 shows it with the text "3".
        if (event.number > 0) {
            tv_number.visibility = View.VISIBLE
            tv_number.text = event.number.toString()
        } else {
            tv_number.visibility = View.GONE
        }
    }

    override fun initData() {

    }

    private val mPresenter: UserAccountPresenter by lazy {
        UserAccountPresenter()
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the fragment, so the check keeps the presenter from
        // being attached twice, yet user info is still refreshed each time.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attach(this)
        }
        mPresenter.getUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }

    override fun onFailed(msg: String) {

    }

    /**
     * The header is filled only while the view exists, but the user is still saved and the
     * balances are still stored. When user is null, the balances fall back to 0.0 and 0.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        if (view != null) accountview.fillData(userInfo)
        userInfo.user?.saveUserInfo()
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
    }
}
