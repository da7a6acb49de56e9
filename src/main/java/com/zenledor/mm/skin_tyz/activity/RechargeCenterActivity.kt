/*
 * Shows the coin balance and lets the user pick one of three recharge options. A click on an
 * option stores its number and repaints all three backgrounds, so at most one option is
 * highlighted.
 */
package com.zenledor.mm.skin_tyz.activity

import android.annotation.SuppressLint

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.core.SkinConstants
import kotlinx.android.synthetic.main.skin_activity_recharge_center.*

/** 充值中心界面 */
class RechargeCenterActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.skin_activity_recharge_center
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }

        rl_recharge_1.setOnClickListener { mCurrentSelectedItem = 1;switchStatus() }
        rl_recharge_2.setOnClickListener { mCurrentSelectedItem = 2;switchStatus() }
        rl_recharge_3.setOnClickListener { mCurrentSelectedItem = 3;switchStatus() }
    }

    // -1 means nothing is selected yet; 1 to 3 correspond to rl_recharge_1 to rl_recharge_3.
    private var mCurrentSelectedItem = -1

    private fun switchStatus() {
        // Every option's background is reset, not only the new one, so the old highlight clears;
        // e.g. picking 2 after 1 returns option 1 to job_item_bg.
        rl_recharge_1.setBackgroundResource(if (mCurrentSelectedItem == 1) R.drawable.recharge_item_bg_selected else R.drawable.job_item_bg)
        rl_recharge_2.setBackgroundResource(if (mCurrentSelectedItem == 2) R.drawable.recharge_item_bg_selected else R.drawable.job_item_bg)
        rl_recharge_3.setBackgroundResource(if (mCurrentSelectedItem == 3) R.drawable.recharge_item_bg_selected else R.drawable.job_item_bg)
    }

    // The balance is read once from SkinConstants when data is initialised, so it does not change
    // while the screen stays open.
    @SuppressLint("SetTextI18n")
    override fun initData() {
        //显示余额
        tv_balance.text = "账户余额：${SkinConstants.sCurrentUserCoinBalance} 金币"
    }
}
