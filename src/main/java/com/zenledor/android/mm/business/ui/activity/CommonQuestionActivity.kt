/*
 * Loads the common questions through the presenter and shows each one as a title row holding its
 * answer as a single sub-item. initView sets up the back button and the list. initData attaches
 * the presenter and then requests the data. The success callback sorts the entries and replaces
 * the adapter's contents, and the failure callback shows the message as a toast.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.CommonQuestionContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonQuestion
import com.zenledor.android.mm.business.mvp.model.bean.QuestionContent
import com.zenledor.android.mm.business.mvp.model.bean.QuestionTitle
import com.zenledor.android.mm.business.mvp.presenter.CommonQuestionPresenter
import com.zenledor.android.mm.business.ui.adapter.CommonQuestionAdapter
import kotlinx.android.synthetic.main.activity_common_question.*

@Route(path = "/business/CommonQuestionActivity")
class CommonQuestionActivity : BaseActivity(), CommonQuestionContract.View {

    private val mPresenter: CommonQuestionPresenter by lazy {
        CommonQuestionPresenter()
    }

    private val mAdapter: CommonQuestionAdapter by lazy {
        CommonQuestionAdapter()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_common_question
    }

    override fun initView() {
        tv_back.text = getString(R.string.common_questions)
        tv_back.setOnClickListener {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        mPresenter.attach(this)
        mPresenter.getCommonQuestionList()
    }

    /**
     * 获取常见问题成功
     * @param data 常见问题列表
     */
    override fun getCommonQuestionListSuccess(data: List<CommonQuestion>) {
        // Sorts by ascending weight into a new list. sortedBy is stable, so entries with equal
        // weights keep the order they arrived in.
        val list = data.sortedBy { it.weight }

        val dataList = mutableListOf<MultiItemEntity>()
        list.forEach {
            val questionTitle = QuestionTitle(it.title)
            // Each title gets exactly one sub-item holding its content, and only the titles go
            // into the top-level list.
            questionTitle.addSubItem(
                QuestionContent(it.content)
            )
            dataList.add(questionTitle)
        }
        // setNewData replaces the whole list, so a repeated load does not duplicate entries.
        mAdapter.setNewData(dataList)

    }

    /**
     * 获取常见问题失败
     */
    override fun getCommonQuestionListFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view attached in initData.
        mPresenter.detach()
    }

}
