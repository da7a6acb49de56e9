/*
 * Shows a scratch-card list with an account header on top. On every onResume, lazyLoadData shows
 * the loading dialog if there is one, attaches both presenters the first time, and requests user
 * info and the card list. The presenters reply through the View callbacks, which fill the header
 * and the list and hide the loading dialog. Tapping a card logs an analytics event and opens the
 * detail screen with that card passed as a Serializable. onDestroy posts a TableEvent on the
 * default EventBus.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.GglContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.TableEvent
import com.zenledor.android.mm.business.mvp.presenter.GglPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.GglListAdapter
import com.zenledor.android.mm.business.widgets.combinates.GglAccountLayout
import com.zenledor.android.mm.business.widgets.dialogs.GglRuleDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_ggl.*

import org.greenrobot.eventbus.EventBus

/**
 * 刮刮卡
 */
@Route(path = "/business/GglActivity")
class GglActivity :
        BaseActivity(), UserAccountContract.View, GglContract.View {
    /**
     * The adapter is created with the activity, so it already exists when initRecyclerView
     * attaches it.
     */
    private val mAdapter = GglListAdapter()

    private val mAccountPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }
    private val mGglPresenter: GglPresenter by lazy { GglPresenter() }
    private var mLoadingData = false

    /**
     * checkAndShowLoading skips showing the dialog while this is null.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID(): Int = R.layout.activity_ggl

    /**
     * On failure the list keeps whatever data it had before, and msg is shown as a short toast.
     */
    override fun getGglListFailed(msg: String) {
        mLoadingData = false
        hideLoading(mLoadingDialog)
        ToastUtils.showShort(msg)
    }

    /**
     * Replaces the whole list with data.scratch and passes the same bean to the header through
     * fillCard. The header is skipped while mAccountView is null, which is the case before
     * initRecyclerView runs.
     */
    override fun getGglListSuccess(data: ScartchBean) {
        mLoadingData = false
        mAdapter.setNewData(data.scratch)
        hideLoading(mLoadingDialog)
        mAccountView?.fillCard(data)
    }

    override fun initData() {
    }

    override fun initView() {
        setupBars()
        initRecyclerView()
        tv_rule.setOnClickListener {
            GglRuleDialog(this).show()
        }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this,true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.setText("刮刮卡")
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener { finish() }
    }

    private var mAccountView: GglAccountLayout? = null

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        // The header is built with the RecyclerView's context and added as the adapter's header
        // view, so it scrolls with the cards.
        mAccountView = GglAccountLayout(recyclerView.context)
        mAdapter.addHeaderView(mAccountView)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            MobclickAgent.onEvent(this,"101302")
            // data[position] is cast to Serializable, so a card bean that does not implement it
            // would throw a ClassCastException here.
            ARouter.getInstance().build("/business/GglDetailActivity")
                    .withSerializable("ggl_detail_in_param_key",mAdapter.data[position] as Serializable)
                    .navigation(this)
        }
    }

    private fun lazyLoadData() {
        checkAndShowLoading()

        // Only mGglPresenter is checked, and both presenters are attached together, so one check
        // decides for both.
        if (!mGglPresenter.isViewAttached()) {
            mAccountPresenter.attach(this)
            mGglPresenter.attach(this)
        }

        // Both requests are sent on every resume, so coming back from the detail screen reloads
        // the balances and the card list.
        mAccountPresenter.getUserInfo()
        mGglPresenter.getGglList()
    }

    /**
     * Besides filling the header and saving the user, this copies balance and gold into
     * BusinessConstants static fields. They fall back to 0.0 and 0 when the user or the field is
     * null.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mAccountView?.fillData(userInfo)
        userInfo.user?.saveUserInfo()
        BusinessConstants.sCurrentBalance = userInfo.user?.balance?:0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold?:0
    }

    private fun checkAndShowLoading() {
        // The dialog is shown only when it exists and is not already showing, so repeated resumes
        // do not show it twice.
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }

    /**
     * User-info failures are ignored here. The loading dialog is left for the list callbacks to
     * hide.
     */
    override fun onFailed(msg: String) {
    }

    override fun onResume() {
        super.onResume()
        lazyLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The TableEvent is posted after super.onDestroy, for whatever subscribers are registered
        // on the default bus.
        EventBus.getDefault().post(TableEvent())
    }

}
