/*
 * Shows the withdraw screen, with cash and coin balances, WeChat and Alipay entries, coin
 * exchange, the rl_newer entry and a record button in the title bar. Each entry opens another
 * screen through ARouter by path. Both channel entries go to the same WithdrawCenterActivity and
 * differ only in the withdraw_type extra. initView wires the views and initData fills in the
 * balances from BusinessConstants. A MainTabEvent closes the screen.
 */
package com.zenledor.android.mm.business.ui.activity

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.utils.ConvertUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提现
 */
@Route(path = "/business/WithdrawActivity")
class WithdrawActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {

        setupBars()

        // Both channel entries build the same route and change only the withdraw_type string.
        findViewById<LinearLayout>(R.id.rl_wechat_withdraw).setOnClickListener {
            ARouter.getInstance()
                .build("/business/WithdrawCenterActivity")
                .withString("withdraw_type", "withdraw_type_wechat")
                .navigation(this)
        }

        findViewById<LinearLayout>(R.id.rl_alipay_withdraw).setOnClickListener {
            ARouter.getInstance()
                .build("/business/WithdrawCenterActivity")
                .withString("withdraw_type", "withdraw_type_alipay")
                .navigation(this)
        }
        
        findViewById<TextView>(R.id.tv_exchange_money).setOnClickListener {
            ARouter.getInstance().build("/business/CoinExchangeActivity").navigation(this)
        }

        findViewById<RelativeLayout>(R.id.rl_newer).setOnClickListener {
            ARouter.getInstance().build("/business/NewerActivity").navigation(this)
        }

        // rl_newer is made visible only when config and its one entry are non-null and one.state
        // is true; in every other case it keeps the visibility set in the layout.
        BusinessConstants.config?.run {
            this.one?.let {
                if (it.state) {
                    findViewById<RelativeLayout>(R.id.rl_newer).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        // Pushes the title bar down by the status bar height so that it sits below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        // Light mode gives dark status bar icons, which stay readable on the white bar set above.
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))

        // The back TextView doubles as the page title, with the back icon drawn on its start side;
        // its click finishes directly rather than going through onBackPressed.
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.withdraw)
        findViewById<TextView>(R.id.tv_back).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        findViewById<TextView>(R.id.tv_back).setTextColor(resources.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_right_function).apply {
            text = getString(R.string.withdraw_record)
            background = resources.getDrawable(R.drawable.withdraw_record_bg)
            textSize = 12f
            gravity = Gravity.CENTER
            //在此处动态设置tv_right_function，以便控件看起来垂直居中
            ((this.layoutParams as RelativeLayout.LayoutParams).apply {
                width = ConvertUtils.dp2px(80f)
                height = ConvertUtils.dp2px(20f)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }).also { layoutParams = it }
            setTextColor(resources.getColor(R.color.color_33b4ff))
            setOnClickListener {
                ARouter.getInstance().build("/business/WithdrawRecordActivity").navigation(this@WithdrawActivity)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainTabChangedEvent(event: MainTabEvent) {
        finish()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData() {
       findViewById<TextView>(R.id.tv_balance_money).apply {
           // setFontSize with true sizes in sp: the currency sign at 12sp and the amount from
           // ConvertUtil.keepTwoSmallPoint at 18sp bold, joined into one styled text.
           text = SpanUtils().append("￥").setFontSize(12, true)
               .append(ConvertUtil.keepTwoSmallPoint(BusinessConstants.sCurrentBalance).toString())
               .setFontSize(18, true).setBold().create()
       }

        // Both balances are read only once, in initData; nothing in this class refreshes them
        // afterwards.
        findViewById<TextView>(R.id.tv_balance_coin).apply {
            text = BusinessConstants.sCurrentCoinBalance.toString()
        }
    }
}
