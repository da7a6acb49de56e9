/*
 * Shows the user's coin balance and three exchange buttons, and sends the chosen option to the
 * presenter. initView attaches the presenter and styles the title bar. initData shows the balance,
 * wires the buttons, then reads the option values and each button's enabled state from
 * BusinessConstants. The mExchanging flag lets only one request run at a time, and the
 * exchangeSuccess or exchangeFailed callback clears it. On success the shared balance in
 * BusinessConstants is reduced here, and the balance and buttons are redrawn before the success
 * dialog appears.
 */
package com.zenledor.android.mm.business.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SpanUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.CoinExchangeContract
import com.zenledor.android.mm.business.mvp.presenter.CoinExchangePresenter
import com.zenledor.android.mm.business.widgets.dialogs.ExchangeSuccessDialog
import kotlinx.android.synthetic.main.activity_coin_exchange.*

/**
 * Description：币兑换页
 */
@Route(path = "/business/CoinExchangeActivity")
class CoinExchangeActivity : BaseActivity(), CoinExchangeContract.View {
    // 兑换成功dialog
    private var mExchangeSuccessDialog: ExchangeSuccessDialog? = null

    // Created on first use in initView, which attaches this view; onDestroy detaches it.
    private val mPresenter: CoinExchangePresenter by lazy { CoinExchangePresenter() }

    // Set in exchange and cleared only by the exchangeSuccess and exchangeFailed callbacks, so no
    // second request starts while one is pending.
    private var mExchanging = false

    // 兑换选项（未乘比例）
    private var mOption1 = 2
    private var mOption2 = 5
    private var mOption3 = 10

    override fun getLayoutID(): Int {
        return R.layout.activity_coin_exchange
    }

    override fun initView() {
        mPresenter.attach(this)
        setupBars()
    }

    override fun initData() {
        showBalance()

        // Each lambda reads its option field when tapped, not when registered, so it sends the
        // values that setupButtonStatus parses below.
        tv_exchange_2.setOnClickListener { exchange(mOption1) }
        tv_exchange_5.setOnClickListener { exchange(mOption2) }
        tv_exchange_10.setOnClickListener { exchange(mOption3) }

        setupButtonStatus()
    }

    /**
     *@method
     *@description 设置当前的状态
     *@param []
     *@return void
     */
    private fun setupButtonStatus() {
        // 金币兑换选项
        var exchange1 = 20000
        // These defaults apply when the option string has no comma, and they equal the default
        // options 2, 5 and 10 times 10000.
        var exchange2 = 50000
        var exchange3 = 100000

        // 兑换选项改变
        if (BusinessConstants.sCoinExchangeOption.contains(",")) {
            // Only the first three comma-separated entries are used, and any later ones are
            // ignored. With only two entries, the third option and its cost keep their previous
            // values. An entry that is not an integer makes toInt throw. For example, "1,3,6" with
            // a ratio of 1000 gives costs of 1000, 3000 and 6000.
            BusinessConstants.sCoinExchangeOption.split(",").forEachIndexed { index, item ->
                when (index) {
                    0 -> {
                        mOption1 = item.toInt()
                        exchange1 = mOption1 * BusinessConstants.sCoinExchangeRatio
                    }
                    1 -> {
                        mOption2 = item.toInt()
                        exchange2 = mOption2 * BusinessConstants.sCoinExchangeRatio
                    }
                    2 -> {
                        mOption3 = item.toInt()
                        exchange3 = mOption3 * BusinessConstants.sCoinExchangeRatio
                    }
                }
            }
        }

        // A button is enabled only when the balance is at least its cost. For example, a balance
        // of 50000 with the default costs enables the first two buttons and disables the third.
        tv_exchange_2.text = if (BusinessConstants.sCurrentCoinBalance >= exchange1) "立即兑换" else "金币不足"
        tv_exchange_2.background =
            (resources.getDrawable(if (BusinessConstants.sCurrentCoinBalance >= exchange1) R.drawable.exchange_bg else R.drawable.exchange_not_bg))
        tv_exchange_2.isEnabled = BusinessConstants.sCurrentCoinBalance >= exchange1

        tv_exchange_5.text = if (BusinessConstants.sCurrentCoinBalance >= exchange2) "立即兑换" else "金币不足"
        tv_exchange_5.background =
            (resources.getDrawable(if (BusinessConstants.sCurrentCoinBalance >= exchange2) R.drawable.exchange_bg else R.drawable.exchange_not_bg))
        tv_exchange_5.isEnabled = BusinessConstants.sCurrentCoinBalance >= exchange2

        tv_exchange_10.text = if (BusinessConstants.sCurrentCoinBalance >= exchange3) "立即兑换" else "金币不足"
        tv_exchange_10.background =
            (resources.getDrawable(if (BusinessConstants.sCurrentCoinBalance >= exchange3) R.drawable.exchange_bg else R.drawable.exchange_not_bg))
        tv_exchange_10.isEnabled = BusinessConstants.sCurrentCoinBalance >= exchange3
    }

    /**
     *@method
     *@description 兑换
     *@param [item]
     *@return void
     */
    private fun exchange(item: Int) {
        // Taps made while a request is pending are dropped, so repeated taps send only one
        // request.
        if (!mExchanging) {
            mExchanging = true
            mPresenter.exchange(item)
        }
    }

    /**
     *@method
     *@description 设置标题
     *@return
     */
    private fun setupBars() {
        // 设置状态栏颜色
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        // 设置顶部安全区域
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        // Light mode gives dark status-bar icons, which stay readable on the white bar set above.
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = getString(R.string.coin_exchange)
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.top_icon_back),
            null,
            null,
            null
        )
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener {
            finish()
        }
    }

    // Shows the coin balance held in BusinessConstants.sCurrentCoinBalance.
    private fun showBalance() {
        tv_balance_coin.text = SpanUtils()
            .append("当前金币：")
            .setFontSize(12, true)
            .append("${BusinessConstants.sCurrentCoinBalance}")
            .setFontSize(18, true)
            .setBold()
            .create()
    }

    /**
     * 兑换商品成功
     */
    override fun exchangeSuccess(ratio: Int) {
        mExchanging = false
        // Subtracts ratio times sCoinExchangeRatio, the same scaling setupButtonStatus uses for
        // costs. For example, a ratio of 5 at 10000 removes 50000 from the shared balance.
        BusinessConstants.sCurrentCoinBalance -= (ratio * BusinessConstants.sCoinExchangeRatio)

        // 更新UI
        showBalance()
        // The costs are checked again after the deduction, so options the user can no longer
        // afford become disabled.
        setupButtonStatus()
        showExchangeSuccessDialog()
    }

    /**
     * 显示兑换成功dialog
     */
    private fun showExchangeSuccessDialog() {
        // One dialog is created on the first success and reused afterwards. It is shown only if it
        // is not already visible.
        mExchangeSuccessDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        } ?: run {
            mExchangeSuccessDialog = ExchangeSuccessDialog(this)
            mExchangeSuccessDialog?.show()
        }
    }

    /**
     * 兑换商品失败
     */
    override fun exchangeFailed(msg: String) {
        // Clearing the flag lets the user try again after the error toast.
        mExchanging = false
        showToast(this, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }

}
