/*
 * Shows two fragments in a ViewPager driven by a tab strip, one for income details and one for the
 * apprentice list, and keeps the title bar text matched to the page on screen. initView styles the
 * status bar, sets the first title and wires the back action, then initTabLayout binds the tabs to
 * the pager. Two listeners rewrite tv_back: one fires when a tab is tapped and one when the pager
 * settles on a page, so the title follows both taps and swipes.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v4.view.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.fragment.ApprenticeListFragment
import com.zenledor.android.mm.business.ui.fragment.IncomeDetailFragment

import kotlinx.android.synthetic.main.activity_income_detail.*

/**
 * 收益明细
 */
@Route(path = "/business/IncomeDetailActivity")
class IncomeDetailActivity : BaseActivity() {

    // Both fragments are created once with the activity and passed to setViewPager in this order,
    // so index 0 is always the income detail page that the position checks below rely on.
    private val mIncomeDetailFragment = IncomeDetailFragment()
    private val mApprenticeListFragment = ApprenticeListFragment()

    override fun getLayoutID(): Int {
        return R.layout.activity_income_detail
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        // Pushes the title bar down by the status bar height so it is not drawn under the colored
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)

        tv_back.text = getString(R.string.income_detail)
        tv_back.setOnClickListener {
            finish()
        }

        initTabLayout()
    }

    private fun initTabLayout() {
        // The titles array and the fragment list are matched by index, so they must keep the same
        // length and order.
        tabLayout.setViewPager(
                viewPager, arrayOf(
                getString(R.string.income_detail),
                getString(R.string.apprentice_list)
        ), this, arrayListOf(
                mIncomeDetailFragment,
                mApprenticeListFragment
        ))

        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                // Any position other than 0 shows the apprentice list title, which works only
                // while there are exactly two pages.
                tv_back.text = getString(if (position == 0) R.string.income_detail else R.string.apprentice_list)
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Repeats the tab listener's title logic for swipes, so the title changes even
                // when no tab is tapped.
                tv_back.text = getString(if (position == 0) R.string.income_detail else R.string.apprentice_list)
            }
        })
    }

    override fun initData() {

    }
}
