/*
 * Runs the "mine" page: it shows the user's balances, today's income, master binding and a banner,
 * and opens other screens through ARouter paths. The fragment is the View for MinePresenter.
 * lazyLoadData attaches the presenter and requests user info and banners, and the presenter
 * answers through loadBannerResult, getUserInfoSuccess, checkUpgradeResult, bindMasterIDResult or
 * onFailed. The loading dialog is shown before an upgrade check or a bind, and every one of those
 * callbacks hides it. mBannerData must stay in the same order as the banner images, because clicks
 * look items up by position. onDestroyView detaches the presenter and clears cached state, so a
 * recreated view fetches everything again.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.DownloadManagerUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.MineContract
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent
import com.zenledor.android.mm.business.mvp.presenter.MinePresenter
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog
import com.zenledor.android.mm.business.widgets.dialogs.ImproveRewardSettingDialog
import com.zenledor.android.mm.business.widgets.dialogs.InvitationCodeBindDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus

/**
 * 我的
 */
class MineFragment : BaseFragment(), MineContract.View {

    /**
     * Created once per fragment instance, so it outlives view recreation. It is attached in
     * lazyLoadData and detached in onDestroyView.
     */
    private val mPresenter by lazy { MinePresenter() }
    /**
     * This dialog and the two below are built on first use and reused afterwards. They are shown
     * again only when not already showing.
     */
    private var mInvitationCodeBindDialog: InvitationCodeBindDialog? = null
    private var mImproveRewardSettingDialog: ImproveRewardSettingDialog? = null
    private var mLoadingDialog: LoadingDialog? = null
    private var mUserInfo: UserInfo? = null
    /**
     * Holds the avatar URL last drawn into iv_avatar, so loadAvatar can skip a reload when the URL
     * is unchanged. It is reset to empty when the view is destroyed, so a new view draws it again.
     */
    private var mAvatar: String = ""
    /**
     * Holds the "mine" banners in the same order as the image URLs passed to the banner.
     * OnBannerClick reads it by position.
     */
    private val mBannerData: MutableList<TyzBanner> = ArrayList()

    override fun getLayoutID(): Int = R.layout.fragment_mine

    override fun initView() {
        iv_avatar.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/UserInfoActivity")
                    .navigation(activity)
        }

        tv_common_questions.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/CommonQuestionActivity")
                    .navigation(activity)
        }

        tv_opinions.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/OpinionFeedbackActivity")
                    .navigation(context)
        }

        // The loading dialog must be up before the request, because checkUpgradeResult and
        // onFailed both hide it.
        tv_check_update.setOnClickListener {
            showProgressDialog()
            mPresenter.checkUpgrade()
        }

        rl_master_id.setOnClickListener {
            showFillMasterIdDialog()
        }

        tv_turntable.setOnClickListener {
            // Records analytics event "101001" with position "mine" before navigating.
            MobclickAgent.onEventObject(activity, "101001",
                    mapOf(Pair("position", "mine")))
            ARouter.getInstance()
                    .build("/business/TurntableLotteryActivity")
                    .navigation(context)
        }

        tv_invitation_gift.setOnClickListener {
            MobclickAgent.onEvent(context, "100302")
            ARouter.getInstance()
                    .build("/business/InvitationActivity")
                    .navigation(context)
        }

        tv_withdraw.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/WithdrawActivity")
                    .navigation(context)
        }

        tv_welfare_center.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/SignTaskActivity")
                    .navigation(context)
        }

        tv_improve_settings.setOnClickListener {
            showImproveRewardSettingDialog()
        }

        ll_account.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/IncomeDetailActivity")
                    .navigation(context)
        }

        initBanner()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        loadAvatar()
        // If the version name is "2.0.1", the label reads the check_update string followed by
        // "(2.0.1)".
        tv_check_update.text = "${getString(R.string.check_update)}(${AppUtils.getAppVersionName()})"
    }

    /**
     * With show/hide switching, onResume does not run when the fragment becomes visible again. So
     * this pauses autoplay while hidden, and resumes it and refreshes data when shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            iv_mine_banner?.stopAutoPlay()
        } else {
            iv_mine_banner?.startAutoPlay()
            lazyLoadData()
        }
    }

    private fun lazyLoadData() {
        // lazyLoadData runs from both onResume and onHiddenChanged, so the presenter is attached
        // only if it is not already attached.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attach(this)
        }
        mPresenter.getUserInfo()
        // The banner is requested only while no banner is held. After the first non-empty result
        // it is not fetched again for this view, while user info is refreshed on
        // every call.
        if (mBannerData.isEmpty()) {
            mPresenter.loadBanner()
        }
    }

    override fun onResume() {
        super.onResume()
        iv_mine_banner?.startAutoPlay()
        lazyLoadData()
    }

    override fun onPause() {
        super.onPause()
        iv_mine_banner?.stopAutoPlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops presenter callbacks from reaching views that no longer exist.
        // Clearing the banners and avatar makes the next view load them again.
        mPresenter.detach()
        mBannerData.clear()
        mAvatar = ""
    }

    /**
     * Keeps only banners whose location is "mine". Example: 3 results, 2 of them "mine", shows 2
     * images. An empty filtered list or a failure only logs and leaves the current banner and list
     * unchanged, so mBannerData stays empty and the next lazyLoadData asks again.
     */
    override fun loadBannerResult(success: Boolean, msg: String, data: List<TyzBanner>) {
        if (success) {
            val filterList = data.filter {
                it.location == "mine"
            }
            if (filterList.isNotEmpty()) {
                // Clearing before refilling keeps the list index-aligned with the new image list.
                mBannerData.clear()
                val imageUrls = arrayListOf<String>()
                for (item in filterList) {
                    mBannerData.add(item)
                    imageUrls.add(item.image)
                }
                iv_mine_banner.setImages(imageUrls)
                iv_mine_banner.start()
            } else {
                LogUtil.i("banner is empty")
            }
        } else {
            LogUtil.i("load banner failed: $msg")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mUserInfo = userInfo

        // A missing user shows 0.0 formatted by keepTwoSmallPoint. The amount is 18sp and the " 元"
        // unit is 12sp; the true flag makes both sizes sp.
        tv_account_balance.text = SpanUtils()
                .append(ConvertUtil.keepTwoSmallPoint(userInfo.user?.balance ?: 0.0))
                .setFontSize(18, true)
                .append(" 元")
                .setFontSize(12, true)
                .create()

        tv_coin_balance.text = (userInfo.user?.gold ?: 0).toString()

        tv_today_income.text = SpanUtils()
                .append(ConvertUtil.keepTwoSmallPoint(userInfo.todayMoney))
                .setFontSize(18, true)
                .append(" 元")
                .setFontSize(12, true)
                .create()

        tv_today_coin.text = userInfo.todayGold.toString()

        tv_user_id.text = "ID: ${userInfo.user?.inviteCode}"
        // Persists the user data whenever fresh info arrives; nothing is saved when user is null.
        userInfo.user?.saveUserInfo()
        // The master row's text and clickability follow the server's masterId on every refresh.
        fillMasterID(userInfo.masterId)
    }

    /**
     * A null config and a config with no newer version both show the "already latest" toast. In
     * the update dialog, "升级" starts a download titled with the app name, "关闭" posts a QuitEvent
     * on the default EventBus, and any other content does nothing.
     */
    override fun checkUpgradeResult(versionConfig: VersionConfig?) {
        hideLoading(mLoadingDialog)
        if (versionConfig != null) {
            if (versionConfig.hasNewerVersion()) {
                CheckUpdateDialog(activity!!, object : CheckUpdateDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        if (content == "升级") {
                            ToastUtil.showToast("开始下载...")
                            DownloadManagerUtil.download(versionConfig.downloadUrl, activity!!.getString(R.string.app_name),
                                    "正在下载...")
                        } else if (content == "关闭") {
                            EventBus.getDefault().post(QuitEvent())
                        }
                    }
                }).show()
            } else {
                ToastUtil.showToast("已经是最新版本啦~")
            }
        } else {
            ToastUtil.showToast("已经是最新版本啦~")
        }
    }

    override fun onFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    /**
     * On success the row is updated right away from the submitted ID, without waiting for the next
     * user-info refresh.
     */
    override fun bindMasterIDResult(masterID: String, success: Boolean, msg: String) {
        hideLoading(mLoadingDialog)
        if (success) {
            fillMasterID(masterID)
            ToastUtil.showToast(getString(R.string.bind_success))
        } else {
            ToastUtil.showToast(msg)
        }
    }

    /**
     * An empty ID shows the "拜师" prompt in gray and leaves the row enabled so a tap opens the bind
     * dialog. A non-empty ID is shown in darker text and disables the row, so binding cannot be
     * started again from here.
     */
    private fun fillMasterID(masterID: String) {
        if (masterID.isEmpty()) {
            tv_master_id.text = "立即拜师"
            tv_master_id.setTextColor(CommonApp.context.resources.getColor(R.color.color_666666))
            rl_master_id.isEnabled = true
        } else {
            tv_master_id.text = masterID
            tv_master_id.setTextColor(CommonApp.context.resources.getColor(R.color.color_333333))
            rl_master_id.isEnabled = false
        }
    }

    private fun initBanner() {
        iv_mine_banner.setOnBannerListener {
            LogUtil.i("clicked $it item")
        }
        iv_mine_banner.setBannerStyle(1)
        iv_mine_banner.setIndicatorGravity(6)
        // Image paths are cast to String because loadBannerResult passes string URLs to setImages.
        // A null ImageView is skipped.
        iv_mine_banner.setImageLoader(object : com.youth.banner.loader.ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                if (imageView == null) {
                    return
                }
                com.zenledor.android.common.loader.ImageLoader.loadImage(path as String, imageView)
            }
        })
        // This listener replaces the one set at the top of initBanner, so it is the one that
        // handles clicks.
        iv_mine_banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                LogUtil.i("clicked $position item")
                // The position is valid only because mBannerData matches the image list one to
                // one.
                val tyzBanner = mBannerData[position]
                tyzBanner.apply {
                    // Type 0 opens WebActivity with target as the page URL. Type 1 treats target
                    // as an ARouter path. Any other type does nothing.
                    when (targetType) {
                        0 -> {
                            // 链接
                            ARouter.getInstance()
                                    .build("/business/WebActivity")
                                    .withString("web_fragment_url_key", target)
                                    .navigation(activity)
                        }
                        1 -> {
                            // internal
                            ARouter.getInstance()
                                    .build(target)
                                    .navigation(activity)
                        }
                    }
                }
            }
        })
    }

    /**
     * Reads the stored "avatar" URL. An empty value shows the default drawable. A changed value is
     * loaded as a round image with radius 60 and the default drawable as placeholder.
     */
    private fun loadAvatar() {
        val avatar = SharedPreUtil.getString("avatar")
        if (avatar.isNotEmpty()) {
            if (avatar != mAvatar) {
                ImageLoader.loadRoundImage(avatar, iv_avatar, 60, R.drawable.mine_default_avatar)
                mAvatar = avatar
            }
        } else {
            iv_avatar.setImageResource(R.drawable.mine_default_avatar)
        }

    }

    /**
     * Reuses one loading dialog. The first call creates it through showLoading and keeps it, so
     * every hideLoading call targets the same instance.
     */
    private fun showProgressDialog() {
        val dialog = mLoadingDialog
        if (dialog != null) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        } else {
            mLoadingDialog = showLoading(this)
        }
    }

    private fun showFillMasterIdDialog() {
        val dialog = mInvitationCodeBindDialog
        if (dialog != null) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        } else {
            // The bind dialog is built only while the fragment has an activity; otherwise the tap
            // is ignored.
            activity?.let {
                mInvitationCodeBindDialog = InvitationCodeBindDialog(it, object : InvitationCodeBindDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        // Shows loading before submitting the code; bindMasterIDResult or onFailed
                        // hides it.
                        showProgressDialog()
                        mPresenter.bindMasterID(content)
                    }
                })
                mInvitationCodeBindDialog?.show()
            }
        }
    }

    private fun showImproveRewardSettingDialog() {
        val dialog = mImproveRewardSettingDialog
        if (dialog != null) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        } else {
            // Built on ActivityUtils' top activity rather than this fragment's activity.
            mImproveRewardSettingDialog = ImproveRewardSettingDialog(ActivityUtils.getTopActivity())
            mImproveRewardSettingDialog?.show()
        }
    }

    companion object {
        /**
         * Always gives the fragment an empty arguments Bundle, so arguments is not null.
         */
        fun getInstance(): MineFragment {
            return MineFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
