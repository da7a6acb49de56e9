/*
 * Shows the daily task screen. initView styles the status bar and title bar, then fills a vertical
 * list with eight placeholder title rows, each holding one description sub-item. It also wires the
 * box button to open one of two dialogs, picked at random on each tap. initData is empty, so
 * initRecyclerView is the only source of list content.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskDesc
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskTitle
import com.zenledor.android.mm.business.ui.adapter.DailyTaskAdapter
import com.zenledor.android.mm.business.widgets.dialogs.DailyBoxReminderDialog
import com.zenledor.android.mm.business.widgets.dialogs.DailyBoxRewardDialog

import kotlinx.android.synthetic.main.activity_daily_task.*

import kotlin.random.Random

/**
 * 每日任务
 */
@Route(path = "/business/DailyTaskActivity")
class DailyTaskActivity : BaseActivity() {


    override fun getLayoutID(): Int {
        return R.layout.activity_daily_task
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarColor(this,resources.getColor(R.color.color_f54636))
        tv_back.setOnClickListener {
            finish()
        }

        tv_back.text=getString(R.string.daily_task)

        initRecyclerView()

        ll_lottery_box.setOnClickListener {
            // Random.nextBoolean gives roughly even odds, so about half of the taps open the
            // reminder dialog and the rest open the reward dialog.
            if (Random.nextBoolean()){
                DailyBoxReminderDialog(this).show()
            }else{
                DailyBoxRewardDialog(this).show()
            }
        }

    }

    private var mAdapter: DailyTaskAdapter? = null

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        // Touch-mode focus is taken from the list and given to the enclosing scroll view.
        recyclerView.setFocusableInTouchMode(false)
        scrollView.setFocusableInTouchMode(true)

        // The adapter starts with an empty list and is filled by setNewData below.
        mAdapter = DailyTaskAdapter(mutableListOf())
        recyclerView.adapter = mAdapter

        val data: MutableList<MultiItemEntity> = ArrayList()
        // The range 0..7 is inclusive, so eight title entries are built, each with one default
        // DailyTaskDesc sub-item.
        for (i in 0..7) {
            val item = DailyTaskTitle()
            item.addSubItem(DailyTaskDesc())
            data.add(item)
        }
        mAdapter?.setNewData(data)
    }

    override fun initData() {
    }
}
