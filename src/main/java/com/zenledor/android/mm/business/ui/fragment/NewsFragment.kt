/*
 * Shows a tabbed news screen next to an account view. When the view is set up, it creates one
 * NewsListFragment for each title-id pair and binds them to the ViewPager through the tab layout.
 * A lazily created UserAccountPresenter is attached and asked for user info when data is first
 * loaded and again each time the fragment is shown. Its success callback fills the account view
 * and copies balance and gold into BusinessConstants statics. The presenter is detached in
 * onDestroy.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment : BaseFragment(), UserAccountContract.View {

    // Maps each tab title to the integer id its NewsListFragment is created with. mapOf keeps
    // insertion order, so tab positions follow this declaration order, and the 37 entries give 37
    // tabs.
    private val mTitles = mapOf(
        "社会" to 1016,
        "图片" to 1003, "娱乐" to 1001,
        "搞笑" to 1025, "时政" to 1021,
        "时尚" to 1009, "科技" to 1013,
        "游戏" to 1019, "美女" to 1024,
        "体育" to 1002, "IT" to 1004,
        "手机" to 1005, "财经" to 1006,
        "汽车" to 1007, "房产" to 1008,
        "文化" to 1011, "军事" to 1012,
        "健康" to 1014, "母婴" to 1015,
        "美食" to 1017, "家居" to 1018,
        "历史" to 1020, "猎奇" to 1026,
        "旅游" to 1027, "动物" to 1028,
        "摄影" to 1030, "动漫" to 1031,
        "女人" to 1032, "生活" to 1033,
        "表演" to 1034, "音乐" to 1036,
        "影视周边" to 1037, "相声小品" to 1039,
        "舞蹈" to 1040, "安全出行" to 1041,
        "大自然" to 1042, "其它" to 9999
    )

    private val mPresenter: UserAccountPresenter by lazy { (UserAccountPresenter()) }

    override fun getLayoutID(): Int {
        return R.layout.fragment_news
    }

    override fun initView() {
        // The recycled view pool is shared by every NewsListFragment, so view types 5 and 6 can
        // each cache up to one view per tab, which is 37 here.
        NewsListFragment.NEWS_LIST_RECYCLER_VIEW_POOL.setMaxRecycledViews(5, mTitles.size)
        NewsListFragment.NEWS_LIST_RECYCLER_VIEW_POOL.setMaxRecycledViews(6, mTitles.size)

        val fragments = ArrayList<NewsListFragment>()
        mTitles.forEach { fragments.add(NewsListFragment.getInstance(it.key, it.value)) }

        // Titles and fragments both come from the same ordered map, so title i always labels
        // fragments[i].
        tabLayout.setViewPager(viewPager, mTitles.keys.toTypedArray(), activity, fragments)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}
            override fun onTabReselect(position: Int) {}
        })
    }

    override fun initData() {
        lazyLoadData()
    }

    // The attach check stops repeated calls from initData and onHiddenChanged from attaching
    // twice, but every call still sends a new getUserInfo request.
    private fun lazyLoadData() {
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

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        accountview.fillData(userInfo)
        userInfo.user?.saveUserInfo()
        // A null user sets both shared balances to zero instead of keeping the previous values.
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
    }

    override fun onFailed(msg: String) {
    }

    companion object {

        fun getInstance(): NewsFragment {
            val sf = NewsFragment()
            sf.arguments = Bundle()
            return sf
        }
    }

}
