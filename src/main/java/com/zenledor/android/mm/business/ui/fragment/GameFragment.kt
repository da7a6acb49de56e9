/*
 * Shows the game screen: a tab strip with four GameTaskListFragment pages, an account view and a
 * badge counting games. Two presenters are attached together the first time data is requested.
 * User info is fetched when the screen initialises and again each time it is un-hidden; the result
 * fills the account view and the shared balances in BusinessConstants. Each onResume starts a
 * worker thread that loads the game list only to set the tv_number badge, so that callback
 * switches back to the UI thread.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.GameContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.GamePresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import kotlinx.android.synthetic.main.fragment_game.*
import kotlin.concurrent.thread

/**
 * 游戏
 */
class GameFragment : BaseFragment(), UserAccountContract.View, GameContract.View {

    /**
     * These titles are the tab labels and also the argument each page gets, and
     * GameTaskListFragment chooses its list by matching these exact strings, so renaming one
     * changes what that page loads.
     */
    private val mTitles = arrayOf("推荐", "快赚", "全部", "参与中")

    private val mGameRecommandListFragment = GameTaskListFragment.getInstance(mTitles[0])
    private val mGameFastListFragment = GameTaskListFragment.getInstance(mTitles[1])
    private val mGameAllListFragment = GameTaskListFragment.getInstance(mTitles[2])
    private val mGameRunningFragment = GameTaskListFragment.getInstance(mTitles[3])

    /**
     * The order must match mTitles, because setViewPager pairs each title with the fragment at the
     * same index.
     */
    private val mFragments: ArrayList<Fragment> = arrayListOf(
        mGameRecommandListFragment,
        mGameFastListFragment,
        mGameAllListFragment,
        mGameRunningFragment
    )

    private val mPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }
    private val mGamePresenter: GamePresenter by lazy { GamePresenter() }

    override fun getLayoutID(): Int {
        return R.layout.fragment_game
    }

    override fun initView() {
        // Connects the tab strip to the pager so that tapping a tab and swiping pages stay in
        // step.
        game_tabLayout.setViewPager(game_viewPager, mTitles, activity, mFragments)

        game_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
            }
        })
    }

    override fun initData() {
        lazyLoadData()
    }

    private fun lazyLoadData() {
        // The guard stops repeated calls from onHiddenChanged from attaching again. mGamePresenter
        // is attached only inside this branch, so its attachment follows mPresenter's state.
        if (!mPresenter.isViewAttached) {
            mPresenter.run {
                attach(this@GameFragment)
                mGamePresenter.attach(this@GameFragment)
            }
        }
        // Runs on every call, so user info is fetched again each time the fragment is shown.
        mPresenter.getUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        mGamePresenter.detach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes account data each time the fragment becomes visible again; hiding it does
        // nothing.
        if (!hidden) {
            lazyLoadData()
        }
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        accountview?.fillData(userInfo)

        userInfo.user?.saveUserInfo()
        // A missing user stores 0.0 and 0 rather than keeping the previous balances.
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
    }

    override fun getGameListSuccess(data: List<GameItem>) {
        // The list is requested from a worker thread in onResume, so the badge update is posted to
        // the UI thread.
        activity?.runOnUiThread {
            // For example, 3 games shows the badge with "3"; an empty list hides it entirely.
            if (data.size > 0) {
                tv_number.apply {
                    visibility = View.VISIBLE
                    text = data.size.toString()
                }
            } else {
                tv_number.visibility = View.GONE
            }
        }
    }

    override fun getGameListListFailed(msg: String) {

    }

    override fun onResume() {
        super.onResume()

        // The call runs off the main thread, and the true flag is the same one the "参与中" tab uses.
        thread {
            mGamePresenter.getGameList(true)
        }
    }

    override fun onFailed(msg: String) {
    }

    companion object {
        fun getInstance(): GameFragment {
            val fragment = GameFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
