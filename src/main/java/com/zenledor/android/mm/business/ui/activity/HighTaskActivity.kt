/*
 * Hosts the high-value task screen. One recommended-list fragment and three result-list fragments,
 * for under review, finished and rejected, are bound to a sliding tab layout and view pager, with
 * titles in the same order. On every resume the account presenter is attached if needed and asked
 * for user info. Its success callback fills the account view, saves the user and updates the
 * shared balance fields in BusinessConstants.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v4.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.fragment.HighTaskListFragment
import com.zenledor.android.mm.business.ui.fragment.HighTaskResultListFragment
import com.zenledor.android.mm.business.widgets.combinates.UserAccountView

import kotlinx.android.synthetic.main.activity_high.*

/**
 * 高额任务
 */
@Route(path = "/business/HighTaskActivity")
class HighTaskActivity : BaseActivity(), UserAccountContract.View {
    //每只需要传入的字符串描述
    private val mTitles = arrayOf("推荐", "审核中", "已完成", "未通过")

    // Each fragment receives its tab title as its argument. setViewPager pairs mTitles and
    // mFragments by index, so both must keep the same order and size.
    private val mRecommandListFragment = HighTaskListFragment.getInstance("推荐")
    private val mCheckListFragment = HighTaskResultListFragment.getInstance("审核中")
    private val mFinishListFragment = HighTaskResultListFragment.getInstance("已完成")
    private val mFailureListFragment = HighTaskResultListFragment.getInstance("未通过")

    private val mFragments = arrayListOf<Fragment>(mRecommandListFragment, mCheckListFragment,
            mFinishListFragment, mFailureListFragment)

    override fun getLayoutID(): Int = R.layout.activity_high

    override fun initData() {
    }

    override fun initView() {
        setupBars()
        // The tab layout is bound to the pager with this activity and the four fragments, and it
        // supplies the pages from mFragments.
        findViewById<SlidingTabLayout>(R.id.high_tabLayout).setViewPager(findViewById(R.id.high_viewPager),
                mTitles,
                this,
                mFragments)

        // Both handlers are empty. Switching pages is handled entirely by the setViewPager binding
        // above.
        findViewById<SlidingTabLayout>(R.id.high_tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
            }
        })
    }

    private fun setupBars() {
        tv_back.setText("高额任务")
        tv_back.setOnClickListener { finish() }
    }

    // Looks up the account view by id, fills it, saves the user, and copies balance and gold into
    // static fields. These default to 0.0 and 0 when the user or the field is null.
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        findViewById<UserAccountView>(R.id.accountview).fillData(userInfo)
        userInfo.user?.saveUserInfo()
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
    }

    // Failures are ignored, so the account view keeps its previous values.
    override fun onFailed(msg: String) {
    }

    // Lazy creation means the presenter is first built in onResume.
    private val mPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }

    override fun onResume() {
        super.onResume()
        // The presenter is attached only once, but getUserInfo runs on every resume, so the
        // balances refresh each time the screen returns to the foreground.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attach(this)
        }
        mPresenter.getUserInfo()
    }
}
