/*
 * Lists jobs from the local database and opens DetailActivity for a tapped row. initView wires the
 * adapter and click handler, and initData fills the adapter from mDbHelper and toggles the
 * empty-state view rl_no.
 */
package com.zenledor.mm.resume.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.adapter.SquareAdapter
import com.zenledor.mm.resume.util.ResumeDbHelper
import kotlinx.android.synthetic.main.activity_job.*
import java.io.Serializable

/**
 *  职位列表
 */
class JobActivity : BaseActivity() {


    private val mDbHelper by lazy { ResumeDbHelper() }

    private val mAdapter by lazy { SquareAdapter() }//RecyclerView 适配器

    override fun getLayoutID(): Int { return R.layout.activity_job }

    override fun initView() {
        iv_back.setOnClickListener { finish() }

        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false)
        // The tapped row is passed as the "model" extra, so its entity must be Serializable or the
        // cast throws when the row is tapped.
        mAdapter.setOnItemClickListener { _, _, position ->
            var entity = mAdapter.data[position]
            val intent = Intent(this, DetailActivity::class.java)
            intent.putExtra("model", entity as Serializable)
            startActivity(intent)
        }
    }

    override fun initData() {

        val array = mDbHelper.getJobListFromDB("")
        mAdapter.setNewData(array)
        // Example: zero rows make rl_no visible, and one or more rows hide it.
        rl_no.visibility = if (array.size  > 0) View.GONE else View.VISIBLE
    }
}
