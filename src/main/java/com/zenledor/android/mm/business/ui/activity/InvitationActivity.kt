/*
 * Invitation screen that shows the user's invitation code, the rule text, a randomized broadcast
 * line and reward statistics fetched through the presenter. It offers three actions: share to
 * WeChat, share to Moments, or save a QR code. Each action builds a signed share URL and asks
 * QrCodeManager to prepare a QR code from it. The completion callback then hides the shared
 * loading dialog and either shares the image or reports the result. The presenter is attached in
 * initData and detached in onDestroy, and its results return through getInvitationRewardSuccess or
 * onFailed.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.InvitationContract
import com.zenledor.android.mm.business.mvp.model.bean.InvitationResult
import com.zenledor.android.mm.business.mvp.presenter.InvitationPresenter
import com.zenledor.android.mm.business.utils.ClipUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.QrCodeManager
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.thirdparties.umeng.share.ShareTool
import com.zenledor.android.thirdparties.umeng.share.SimpleShareListener

import kotlinx.android.synthetic.main.activity_invitation.*

import java.io.File

import kotlin.random.Random

@Route(path = "/business/InvitationActivity")
class InvitationActivity : BaseActivity(), InvitationContract.View {


    /**
     * Created lazily, so the first use in initData constructs it.
     */
    private val mPresenter by lazy { InvitationPresenter() }
    /**
     * Stays null until the first share or save action, then is reused by checkAndShowLoading for
     * all later actions.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_invitation
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, applicationContext.resources.getColor(R.color.color_f54636))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)

        tv_back.text = getString(R.string.invite_apprentice)
        tv_back.setOnClickListener {
            finish()
        }

        tv_wechat_invitation.setOnClickListener {
            shareToWeChat()
        }
        tv_moments_invitation.setOnClickListener {
            shareToMoment()
        }
        tv_qr_code_invitation.setOnClickListener {
            saveQrCode()
        }
        tv_my_invitation_code.setOnClickListener {
            // Copies the code held in BusinessConstants, not the TextView's text, and shows the
            // success toast unconditionally.
            ClipUtil.setPrimaryClip(BusinessConstants.sCurrentUserInvitationCode)
            ToastUtil.showToast(getString(R.string.copy_success))
        }

        // If config or common is null, the safe-call chain yields null and the rule text is
        // cleared.
        tv_invitation_rule.text = BusinessConstants.config?.common?.inviteContent
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Randomly generated invitation broadcast text
        val random = Random.nextInt(5) + 1
        // random is 1..5 and userNumber is 1000..9999, so random 3 gives a reward figure of 15 in
        // the line below.
        val userNumber = Random.nextInt(9000) + 1000
        tv_invitation_broadcast.text = "体验赚****${userNumber}用户成功邀请${random}位好友获得${random * 5}现金奖励"

        tv_my_invitation_code.text = BusinessConstants.sCurrentUserInvitationCode

        // Attaching before the request gives the presenter a view to deliver the reward result to.
        mPresenter.attach(this)
        mPresenter.getInvitationReward()
    }

    private fun saveQrCode() {
        checkAndShowLoading()
        QrCodeManager.prepareQrCode(getShareUrl(), object : QrCodeManager.CompleteListener {
            override fun complete(success: Boolean) {
                // Runs for both outcomes, so the dialog is dismissed even when QR preparation
                // fails.
                hideLoading(mLoadingDialog)
                ToastUtil.showToast(CommonApp.getContext().getString(if (success) R.string.save_qr_code_success else R.string.save_qr_code_failed))
            }
        })
    }

    private fun shareToMoment() {
        checkAndShowLoading()
        QrCodeManager.prepareQrCode(getShareUrl(), object : QrCodeManager.CompleteListener {
            override fun complete(success: Boolean) {
                hideLoading(mLoadingDialog)
                // On failure only an error toast is shown and no share is attempted.
                if (!success) {
                    showToast(this@InvitationActivity, "抱歉，出错了...")
                    return
                }
                // Builds the share image from the file at sMyQrCodeImagePath after preparation
                // reports success.
                ShareTool.shareToMomentWithImage(
                        this@InvitationActivity,
                        ShareTool.generateUMImage(CommonApp.getContext(), File(BusinessConstants.sMyQrCodeImagePath)),
                        SimpleShareListener()
                )
            }
        })
    }

    private fun shareToWeChat() {
        checkAndShowLoading()
        QrCodeManager.prepareQrCode(getShareUrl(), object : QrCodeManager.CompleteListener {
            override fun complete(success: Boolean) {
                hideLoading(mLoadingDialog)
                if (!success) {
                    showToast(this@InvitationActivity, "抱歉，出错了...")
                    return
                }
                // Same flow as the Moments share, but targets WeChat chat.
                ShareTool.shareToWeChatWithImage(
                        this@InvitationActivity,
                        ShareTool.generateUMImage(CommonApp.getContext(), File(BusinessConstants.sMyQrCodeImagePath)),
                        SimpleShareListener()
                )
            }
        })
    }

    private fun getShareUrl(): String {
        // The sign covers only the code parameter, and the URL sends the same code with it, so
        // both must use one value.
        val params = mutableMapOf("code" to BusinessConstants.sCurrentUserInvitationCode)
        val sign = NetworkUtil.generateSign(params, NetConstants.SIGN_SECRET)
        return "https://api.appservice.example/api/user/share?code=${BusinessConstants.sCurrentUserInvitationCode}&sign=$sign"
    }

    override fun getInvitationRewardSuccess(invitationResult: InvitationResult) {
        tv_apprentice_count.text = invitationResult.quantity.toString()
        // Both income amounts are formatted through keepTwoSmallPoint before display.
        tv_invitation_income.text = ConvertUtil.keepTwoSmallPoint(invitationResult.totalIncome)
        tv_dividend_income.text = ConvertUtil.keepTwoSmallPoint(invitationResult.moneyIncome)
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    private fun checkAndShowLoading() {
        // Copies the field into a local so the null check and the show call act on the same
        // instance.
        val dialog = mLoadingDialog
        if (dialog != null) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        } else {
            // Keeps the new dialog so later hideLoading calls and repeat actions use the same
            // instance.
            mLoadingDialog = showLoading(this@InvitationActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this view after it is destroyed.
        mPresenter.detach()
    }
}
