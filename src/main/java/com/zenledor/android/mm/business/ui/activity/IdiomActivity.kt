/*
 * Runs an idiom fill-in quiz screen: it loads the user's account and a page of idioms through two
 * presenters, then shows the current idiom as a 4-column grid of characters with one blank cell,
 * and the candidate characters as a second 4-column grid. Tapping a candidate fills the blank and
 * asks the presenter to grade it; the graded result arrives 700 ms later on the main thread,
 * updates the user's counters and opens a reward dialog. That dialog either plays a reward video
 * to double the gold or advances to the next idiom. Running out of idioms requests the next page,
 * and a correct-answer balance of 20 unlocks an extra reward that onResume then deducts from the
 * local balance.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.IdiomContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.IdiomBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomResultBean
import com.zenledor.android.mm.business.mvp.model.bean.QuestionBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.IdiomPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.IdiomAnswerAdapter
import com.zenledor.android.mm.business.ui.adapter.IdiomQuestionAdapter
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.CoinDialog
import com.zenledor.android.mm.business.widgets.dialogs.IdiomRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.IdiomRuleDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.activity_idiom.*

@Route(path = "/business/IdiomActivity")
class IdiomActivity : BaseActivity(), IdiomContract.View, UserAccountContract.View {

    //答案
    private val mAnswerAdapter = IdiomAnswerAdapter()
    //对题
    private val mQuestionAdapter = IdiomQuestionAdapter()

    // Null until getUserInfoSuccess arrives; answer taps are ignored while it is null, and the
    // reward, resume and progress code dereference it with !!.
    internal var mUser: UserInfo? = null
    // Candidate characters and grid cells of the idiom on screen; these lists back the two
    // adapters and are replaced with new lists before nextQuestion rebuilds them or a new page is
    // requested.
    internal var mADatas: ArrayList<String> = ArrayList()
    internal var mQDatas: ArrayList<QuestionBean> = ArrayList()

    // The idiom at index currentIdiom of mAllDatas; its position field is the index of the blank
    // cell in mQDatas.
    internal var currentBean: IdiomBean? = null

    // Index into mAllDatas; reset to 0 when a new page is requested.
    private var currentIdiom: Int = 0

    private var mLoadingData: Boolean = false

    private var mLoadingDialog: LoadingDialog? = null

    private var mAllDatas: List<IdiomBean> = emptyList()
    // Set only by the extra-reward success callback and cleared by the first onResume that sees
    // it, so the coin dialog and the 20-point deduction happen once per reward.
    private var isShowCoinAlert = false
    private val mPresenter: IdiomPresenter by lazy {
        IdiomPresenter()
    }

    private val mAccoundPresenter: UserAccountPresenter by lazy {
        UserAccountPresenter()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_idiom
    }

    // Page passed to getIdiomList; starts at 1 and grows by one each time the current page's
    // idioms run out.
    private var pageIndex: Int = 1

    override fun initView() {
        // Read once here; it chooses which reward video loader runs, and with either loader the
        // extra reward is only requested when the video reports a verified reward.
        val newer = SharedPreUtil.getBoolean("newer", false)
        setupBars()
        initRecyclerView()

        tv_rule.setOnClickListener { IdiomRuleDialog(this@IdiomActivity).show() }
        // checkReceive enables this button only when the correct-answer balance is at least 20.
        ll_reward.setOnClickListener {
            ToastUtil.showToast("看完视频领取奖励")
            if (newer) {
                RewardVideoAdManager.loadNewerRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {

                    override fun onComplete(rewardVerify: Boolean) {
                        if (rewardVerify) mPresenter.idiomExtraReward()
                    }
                })
            } else {
                RewardVideoAdManager.loadIdiomRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {

                    override fun onComplete(rewardVerify: Boolean) {
                        if (rewardVerify) mPresenter.idiomExtraReward()
                    }
                })
            }
        }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this@IdiomActivity, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this@IdiomActivity, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.setText("成语答题")
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener {
            this.finish()
        }
    }

    private fun initRecyclerView() {
        val newer = SharedPreUtil.getBoolean("newer", false)
        // Both grids use four columns, so a 16-entry matrix shows as 4 rows of 4 cells.
        rv_question.layoutManager = GridLayoutManager(this@IdiomActivity, 4)

        rv_answer.layoutManager = GridLayoutManager(this@IdiomActivity, 4)

        rv_question.adapter = mQuestionAdapter
        rv_answer.adapter = mAnswerAdapter

        // The chosen character is written into the blank cell before the server grades it; the
        // dialog built here is only shown later by getIdiomRewardSuccess. A todayCrossword of 0
        // blocks every further tap.
        mAnswerAdapter.setOnItemClickListener { adapter, view, position ->
            if ((mUser ?: return@setOnItemClickListener).todayCrossword == 0) {
                ToastUtil.showToast("今日答题次数用完，明天再来吧~")
                return@setOnItemClickListener
            }
            val answer = mADatas[position]
            val question = mQDatas[currentBean!!.position]
            question.character = answer
            mQuestionAdapter.refreshNotifyItemChanged(currentBean!!.position)
            mPresenter.idiomReward(currentBean!!.id, answer)
            // A new dialog replaces the previous one on each tap; the reward and double callbacks
            // show and fill whichever instance is current. Its commit with "翻倍" replays a video
            // and doubles the reward for the same id and answer, while any other content moves to
            // the next idiom.
            rewardDialog = IdiomRewardDialog(this@IdiomActivity, object : IdiomRewardDialog.OnBtnClickListener {

                override fun commit(content: String) {
                    if ("翻倍" == content) {
                        ToastUtil.showToast("看完视频领取奖励")
                        if (newer) {
                            RewardVideoAdManager.loadNewerRewardVideo(this@IdiomActivity, object : RewardVideoAdManager.OnRewardVideoPlayListener {

                                override fun onComplete(rewardVerify: Boolean) {
                                    if (rewardVerify) mPresenter.idiomRewardDouble(currentBean!!.id, answer)
                                }
                            })
                        } else {
                            RewardVideoAdManager.loadIdiomRewardVideo(this@IdiomActivity, object : RewardVideoAdManager.OnRewardVideoPlayListener {

                                override fun onComplete(rewardVerify: Boolean) {
                                    if (rewardVerify) mPresenter.idiomRewardDouble(currentBean!!.id, answer)
                                }
                            })
                        }
                    } else {
                        nextQuestion()
                    }

                }
            })
        }
    }

    override fun initData() {
        lazyLoadData()
    }

    //懒加载
    private fun lazyLoadData() {
        checkAndShowLoading()
        // Both presenters are attached together, so checking one covers both and a repeated load
        // does not attach them twice.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
            mAccoundPresenter.attach(this)
        }
        mAccoundPresenter.getUserInfo()
        mPresenter.getIdiomList(pageIndex)
    }

    private fun checkAndShowLoading() {
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }

    override fun getIdiomListFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getIdiomListSuccess(data: List<IdiomBean>) {
        mAllDatas = data

        // getOrNull turns an out-of-range index, such as on an empty page, into null instead of
        // throwing.
        currentBean = mAllDatas.getOrNull(currentIdiom)
        if (currentBean == null) {
            // An empty page shows the empty grids, so no stale answer can be tapped.
            mAnswerAdapter.setNewData(mADatas)
            mQuestionAdapter.setNewData(mQDatas)
            return
        }
        // For example, matrix "一,二,三,四" with position 2 becomes "一,二,0,四": cell 2 is blanked and
        // marked as the question, and any other "0" entry in the matrix is shown as a blank that
        // is not the question.
        val split = currentBean!!.matrix.split(",").toMutableList()
        split[currentBean!!.position] = "0"
        var index = 0
        for (bean in split) {
            val questionBean = QuestionBean("", false)
            if (bean == "0") {
                questionBean.character = ""
            } else {
                questionBean.character = bean
            }
            if (index == currentBean!!.position) {
                questionBean.isQuestion = true
            }
            // Appending is safe because the lists start empty, and nextQuestion replaces them with
            // new lists before asking for another page.
            mQDatas.add(questionBean)
            index++
        }
        // Each comma-separated choice becomes one tappable candidate cell.
        val split1 = currentBean!!.choice.split(",")
        for (s in split1) {
            mADatas.add(s)
        }

        mAnswerAdapter.setNewData(mADatas)
        mQuestionAdapter.setNewData(mQDatas)
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mUser = userInfo
        // Refreshes the progress widgets now that the balance and remaining count are known.
        checkReceive()
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    private val mHandler = Handler(Looper.getMainLooper())

    override fun getIdiomRewardSuccess(data: IdiomResultBean) {
        // The delayed post runs on the main looper; onDestroy removes it so it cannot touch views
        // after the screen is gone.
        mHandler.postDelayed({
            rewardDialog?.show()
            if (data.state) {
                rewardDialog?.fillData("恭喜获得" + data.gold + "金币")
                // A correct answer adds one to the local balance without refetching the user.
                mUser!!.user!!.crosswordBalance++
            } else {
                rewardDialog?.fillErrorData()
            }
            // The server's remaining count replaces the local one; a negative value is clamped to
            // 0 so the tap listener's == 0 check blocks further answers.
            mUser!!.todayCrossword = data.times
            if (mUser!!.todayCrossword < 0) {
                mUser!!.todayCrossword = 0
            }
            checkReceive()
        }, 700)
    }

    override fun getIdiomRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getIdiomRewardDoubleSuccess(data: IdiomResultBean) {
        ToastUtil.showToast("奖励已翻倍")
        rewardDialog?.doubleCoin("恭喜获得" + data.gold + "金币")
    }

    override fun getIdiomRewardDoubleFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getIdiomExtraRewardSuccess() {
        isShowCoinAlert = true
        // Calling onResume directly shows the coin dialog and deducts the balance at once; the
        // flag is cleared there, so a later lifecycle resume does nothing more.
        onResume()
    }

    override fun getIdiomExtraRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    private var rewardDialog: IdiomRewardDialog? = null

    // Moves to the next idiom on the current page, or, once the page is used up, resets the index
    // and requests the next page, whose success callback rebuilds the grids.
    internal fun nextQuestion() {
        currentIdiom++
        if (currentIdiom < mAllDatas.size) {
            currentBean = mAllDatas[currentIdiom]
            if (currentBean == null) return
            mADatas = ArrayList()
            mQDatas = ArrayList()
            val split = currentBean!!.matrix.split(",").toMutableList()
            split[currentBean!!.position] = "0"
            var index = 0
            for (bean in split) {
                val questionBean = QuestionBean("", false)
                if (bean == "0") {
                    questionBean.character = ""
                } else {
                    questionBean.character = bean
                }

                if (index == currentBean!!.position) {
                    questionBean.isQuestion = true
                }
                mQDatas.add(questionBean)
                index++
            }

            val split1 = currentBean!!.choice.split(",")
            for (s in split1) {
                mADatas.add(s)
            }
            mAnswerAdapter.setNewData(mADatas)
            mQuestionAdapter.setNewData(mQDatas)
        } else {
            currentIdiom = 0
            pageIndex++
            mADatas = ArrayList()
            mQDatas = ArrayList()
            mAllDatas = emptyList()
            mPresenter.getIdiomList(pageIndex)
        }
    }

    private fun checkReceive() {
        // The threshold of 20 matches the amount onResume deducts when the extra reward is
        // collected.
        if (mUser!!.user!!.crosswordBalance >= 20) {
            ll_reward.setBackgroundResource(R.drawable.idiom_btn_reward2)
            iv_coin.setBackgroundResource(R.drawable.idiom_icon_gold)
            ll_reward.isEnabled = true
        } else {
            ll_reward.setBackgroundResource(R.drawable.idiom_btn_reward1)
            iv_coin.setBackgroundResource(R.drawable.idiom_icon_gold2)
            ll_reward.isEnabled = false
        }
        tv_progress.text = "累计答对" + mUser!!.user?.crosswordBalance + "/20"
        tv_surplus.text = "今日剩于答题次数：" + mUser!!.todayCrossword
        // Integer percentage of the 20-answer goal; a balance of 13 gives 13 * 100 / 20 = 65.
        pb_idiom.progress = mUser!!.user?.crosswordBalance!! * 100 / 20
    }

    override fun onResume() {
        super.onResume()
        if (isShowCoinAlert) {
            isShowCoinAlert = false
            CoinDialog(this@IdiomActivity).show()
            // For example, a balance of 23 drops to 3, and checkReceive disables the reward button
            // again.
            mUser!!.user!!.crosswordBalance -= 20
            checkReceive()
        }
    }

    override fun onDestroy() {
        // Pending delayed reward callbacks are dropped before the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
