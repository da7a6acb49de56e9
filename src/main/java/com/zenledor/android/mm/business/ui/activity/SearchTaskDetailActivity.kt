/*
 * Displays a fixed, locally built list of task steps in a vertical list; nothing is fetched or
 * loaded. initView sets up the title bar and binds the empty adapter, and initData fills that
 * adapter with a hard-coded sequence of step, button and description rows.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.TaskStep
import com.zenledor.android.mm.business.mvp.model.bean.TaskStepDesc
import com.zenledor.android.mm.business.mvp.model.bean.TaskStepSingleButton
import com.zenledor.android.mm.business.ui.adapter.TaskProcessAdapter

@Route(path = "/business/SearchTaskDetailActivity")
class SearchTaskDetailActivity : BaseActivity() {
    /**
     * The adapter starts empty so the RecyclerView can be bound in initView; initData later
     * replaces the whole list through setNewData.
     */
    private val mAdapter = TaskProcessAdapter(mutableListOf())

    override fun getLayoutID(): Int {
        return R.layout.activity_search_task_detail
    }

    override fun initView() {
        // Pushes the title bar down by the status bar height so it is not drawn underneath the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        // The back view also serves as the title: it shows the search_task string and closes the
        // activity when tapped.
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.search_task)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
    }

    override fun initData() {
        val step1 = TaskStep(1, "申请任务")
        val button1 = TaskStepSingleButton("申请任务")

        val step2 = TaskStep(2, "首次安装使用")
        val info2 = getString(R.string.task_desc_reminder)
        val desc2 = TaskStepDesc("首次安装后，体验5分钟", info2)

        val step3 = TaskStep(3, "下载试玩应用")

        // List order is display order. The button row follows step 1, the description row follows
        // step 2, and step 3 has no detail row. The adapter renders each MultiItemEntity by its
        // item type.
        val list = mutableListOf<MultiItemEntity>()
        list.add(step1)
        list.add(button1)

        list.add(step2)
        list.add(desc2)

        list.add(step3)

        mAdapter.setNewData(list)
    }
}
