/*
 * Shows the user's balance, gold and avatar, plus a countdown for a claimable packet. The
 * countdown is driven by a main-thread Handler that re-checks TimeUtil every 100 ms. fillData sets
 * the text and avatar and then starts that check. The check records whether the packet may be
 * claimed, which the packet click reads, and whether polling is still running. Detaching the view
 * cancels the polling, and reattaching restarts it if it was running.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.TimeUtil

import kotlinx.android.synthetic.main.layout_user_money.view.*

class UserAccountView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    // Set after the first avatar load so later fillData calls do not load the same image again.
    private var isLoadAvatar = false
    // Read by the packet click to choose between navigating and showing a toast.
    private var isReceiveEnable = false
    // True while a delayed re-check is pending. onAttachedToWindow uses it to decide whether to
    // resume polling.
    private var isChecking = false
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_user_money, this, true)
        setBackgroundColor(context.resources.getColor(R.color.color_line))
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(68f)
        )
        tv_withdraw.setOnClickListener {
            ARouter.getInstance().build("/business/WithdrawActivity").navigation(context)
        }
        tv_packet.setOnClickListener {
            MobclickAgent.onEvent(context, "101201")
            if (isReceiveEnable) {
                ARouter.getInstance().build("/business/PacketActivity").navigation(context)
            } else {
                ToastUtil.showToast("未到领取时间")
            }
        }
    }

    fun fillData(userInfo: UserInfo) {
        val spanUtils = SpanUtils()
        // A null user shows a balance of 0.0, formatted to two decimals. Each setFontSize applies
        // to the span appended just before it, in dp, so the amount is 20 and the unit is 16.
        spanUtils.append("零钱：").append(ConvertUtil.keepTwoSmallPoint(userInfo.user?.balance ?: 0.0))
            .setFontSize(20, true).append("元").setFontSize(16, true)
        // A null user or gold is printed by the string template as the text null.
        tv_coinss.text = "金币：${userInfo.user?.gold}"
        tv_moneys.text = spanUtils.create()
        val avatar = SharedPreUtil.getString("avatar")
        if (avatar.isNotEmpty()) {
            if (!isLoadAvatar) {
                ImageLoader.loadRoundImage(
                    avatar,
                    image_user,
                    60,
                    R.drawable.mine_default_avatar
                )
            }
            isLoadAvatar = true
        } else {
            image_user.setImageResource(R.drawable.mine_default_avatar)
        }
        checkTime()
    }

    private fun checkTime() {
        // Polling stops only when the time string equals the same label text shown on claim.
        if (TimeUtil.getTimeString() == "领取") {
            isReceiveEnable = true
            isChecking = false
            tv_receive.text = "领取"
        } else {
            tv_receive.text = TimeUtil.getTimeString()
            isReceiveEnable = false
            isChecking = true
            // Poll again until the packet becomes available
            mHandler.postDelayed({
                checkTime()
            }, 100)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isChecking) {
            // Callbacks are cleared before re-checking so that a pending post and the new check do
            // not both run.
            mHandler.removeCallbacksAndMessages(null)
            checkTime()
        }
    }

    override fun onDetachedFromWindow() {
        // Removing all callbacks here stops the polling loop from touching a detached view.
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

}
