/*
 * Shows the articles saved in the local database through the same HomeAdapter the article lists
 * use. It reloads them on every resume, so the list reflects the database each time the screen
 * returns. An empty result shows the rl_no placeholder in place of the list.
 */
package com.zenledor.mm.resume.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.adapter.HomeAdapter
import com.zenledor.mm.resume.util.ResumeDbHelper

import kotlinx.android.synthetic.main.activity_collect.*

/**
 * 我的收藏
 */
class CollectActivity: BaseActivity() {
    private val mDbHelper by lazy {
        ResumeDbHelper()
    }

    private val mAdapter by lazy {
        HomeAdapter(mutableListOf())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_collect
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun initData() {
        val entities = mDbHelper.getDataFromDb("1", 1)
        for (entity in entities) {
            // Each row is set to item type 3, the same type CategoryActivity gives its articles,
            // so HomeAdapter lays them out alike.
            entity.mItemType = 3
        }
        mAdapter.setNewData(entities)

        rl_no.visibility = if (entities.size > 0) View.GONE else  View.VISIBLE
    }
}
