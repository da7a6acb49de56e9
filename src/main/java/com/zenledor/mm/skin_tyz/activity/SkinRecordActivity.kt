/*
 * Shows a list of saved entries read through SkinDbHelper and opens SkinDetailActivity for a
 * tapped row. The "type" extra and SkinConstants.sShowNews together pick the title, and sShowNews
 * also sets each row's item type and the "record" extra sent on to the detail screen. The list is
 * loaded once, in initView, and is not reloaded when the user comes back.
 */
package com.zenledor.mm.skin_tyz.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.adapter.HomeAdapter
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.entities.HomeEntity
import com.zenledor.mm.skin_tyz.util.SkinDbHelper

import java.io.Serializable

class SkinRecordActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.skin_activity_skin_record
    }

    override fun initData() {
    }

    private val mDbHelper by lazy { SkinDbHelper() }
    private val mAdapter by lazy { HomeAdapter(mutableListOf()) }

    override fun initView() {
        // If the extra is missing, type is null, so the else branch sets the title and null is
        // passed on to getDataFromDb.
        val type = intent.getStringExtra("type")
        if (type == "1") {
            findViewById<TextView>(R.id.tv_title).text = "浏览足迹"
        } else {
            findViewById<TextView>(R.id.tv_title).text = if (SkinConstants.sShowNews) "收藏记录" else "投递记录"
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        var list = mDbHelper.getDataFromDb(type, 1)
        // Item type 2 renders news entries, 0 renders job entries
        list.map { it.mItemType = if (SkinConstants.sShowNews) 2 else 0; it}
        mAdapter.addData(list)
        mAdapter.setOnItemClickListener { _, _, position ->
            val model = mAdapter.data[position]
            model as HomeEntity
            val intent = Intent(this, SkinDetailActivity::class.java)
            intent.putExtra("model", model as Serializable)
            // "1" is sent in news mode and "2" otherwise, which mirrors the item-type choice made
            // when loading.
            if (SkinConstants.sShowNews) {
                intent.putExtra("record", "1")
            } else {
                intent.putExtra("record", "2")
            }

            startActivity(intent)
        }
    }
}
