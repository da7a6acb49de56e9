/*
 * Lists the current user's job-hunting records from the local database and opens a record's detail
 * page when it is tapped. initView wires up the list and its click handling, and initData loads
 * the records by user name.
 */
package com.zenledor.mm.skin_tyz.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.adapter.JobHuntingAdapter
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.util.SkinDbHelper
import kotlinx.android.synthetic.main.skin_activity_job_hunting.*

import java.io.Serializable

/**
 * 当前用户的求职记录列表
 */
class MyJobHuntingActivity : BaseActivity() {

    private val mDbHelper: SkinDbHelper by lazy { SkinDbHelper() }
    private val mAdapter: JobHuntingAdapter by lazy { JobHuntingAdapter() }

    override fun getLayoutID(): Int {
        return R.layout.skin_activity_job_hunting
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }

        recyclerView.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        //绑定子项点击
        mAdapter.setOnItemClickListener { _, _, position ->
            //进入职位详情
            val intent = Intent(this, JobDetailActivity::class.java)
            // The item is cast to Serializable and passed under "model", so every list item must
            // be Serializable or the cast throws.
            intent.putExtra("model", mAdapter.data[position] as Serializable)
            startActivity(intent)
        }
    }

    override fun initData() {
        //每次初始化信息时，先从数据库中读取信息
        val jobList = mDbHelper.getJobListFromDB(SkinConstants.userInfo?.name ?: "")
        // The lookup uses the user's name, or an empty string when no user is set; setNewData
        // replaces the adapter's whole list.
        mAdapter.setNewData(jobList)
    }
}
