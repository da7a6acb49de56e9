/*
 * Builds a tabbed news screen in which each entry of the channel map becomes a tab title and a
 * list page, and shows the user's account in a header. initView sets up the tabs and the packet
 * icon. initData and every unhide attach the presenter if needed and request user info, and
 * onDestroy detaches it. The presenter answers through getUserInfoSuccess or onFailed.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.widgets.dialogs.NewsRuleDialog
import kotlinx.android.synthetic.main.fragment_news.*

class NewsEarnFragment : BaseFragment(), UserAccountContract.View {
    companion object {
        /**
         * Attaches an empty arguments bundle, so callers get a fragment that has no parameters.
         */
        fun getInstance(): NewsEarnFragment {
            val fragment = NewsEarnFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Lazy, so the presenter is created on the first lazyLoadData call.
    private val mPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }

    // Keys are the tab titles; each value is passed with its key to
    // NewsEarnListFragment.getInstance for that tab's page.
    private val mTitles = mapOf(
            "推荐" to "news_recommend",
            "热点" to "news_hot",
            "娱乐" to "news_entertainment",
            "健康" to "new_health",
            "励志" to "news_courage",
            "军事" to "news_military",
            "科技" to "news_tech",
            "汽车" to "news_car",
            "体育" to "news_sports",
            "财经" to "news_finance",
            "国际" to "news_world",
            "时尚" to "news_fashion",
            "游戏" to "news_game",
            "育儿" to "news_baby",
            "旅行" to "news_travel",
            "养生" to "news_regimen",
            "历史" to "news_history",
            "美食" to "news_food",
            "生活" to "news_life",
            "星座" to "news_zodiac",
            "三农" to "news_farm",
            "收藏" to "news_collection",
            "新时代" to "news_era",
            "房产" to "news_house")

    override fun getLayoutID(): Int {
        return R.layout.fragment_news
    }

    override fun initView() {
        // Shared pool: keep one recycled view of types 5 and 6 per channel
        NewsListFragment.NEWS_LIST_RECYCLER_VIEW_POOL.setMaxRecycledViews(5, mTitles.size)
        NewsListFragment.NEWS_LIST_RECYCLER_VIEW_POOL.setMaxRecycledViews(6, mTitles.size)

        val fragments = ArrayList<Fragment>()
        // mapOf keeps insertion order, so the fragment at index i matches the title at index i of
        // the keys array on the next line.
        mTitles.mapKeys { fragments.add(NewsEarnListFragment.getInstance(it.key, it.value)) }
        tabLayout.setViewPager(viewPager, mTitles.keys.toTypedArray(), activity, fragments)

        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {}
        })

        gif_packet.setOnClickListener {
            NewsRuleDialog(activity!!,object:NewsRuleDialog.OnBtnClickListener{
                override fun commit(content: String) {
                    // Only this exact content hides the icon, and only for the current view;
                    // nothing is stored here.
                    if(content=="不再显示"){
                        gif_packet.visibility = View.GONE
                    }
                }
            }).show()
        }
        // The icon is made visible only when the stored value under this key is empty; otherwise
        // its visibility is left as it is.
        if(SharedPreUtil.getString("shown_news_packet").isEmpty()) {
            gif_packet.visibility = View.VISIBLE
        }
    }

    override fun initData() {
        lazyLoadData()
    }

    private fun lazyLoadData() {
        // lazyLoadData runs on initData and on every unhide, so the presenter is attached only
        // once.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
        }
        mPresenter.getUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            lazyLoadData()
        }
    }

    override fun onFailed(msg: String) {}

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // The view may already be gone when the reply arrives, so the header is filled only if it
        // still exists.
        if (view != null) accountview.fillData(userInfo)

        userInfo.user?.saveUserInfo()
        // If user is null, both global balances are reset to zero rather than kept.
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0

    }
}
