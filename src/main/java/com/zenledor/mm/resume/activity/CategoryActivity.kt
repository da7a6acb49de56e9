/*
 * Lists articles for one of two categories, chosen by the title extra, with pull-to-refresh and
 * load-more. loadData runs newsUrl on a background thread and parses the JSON array into
 * HomeEntity items. Then, on the UI thread, it ends whichever refresh state is active and replaces
 * or appends to data. The page counter is shared state: newsUrl resets it to 1 for a refresh and
 * increments it for load-more, so each request must carry the matching flag.
 */
package com.zenledor.mm.resume.activity

import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.RequestManager
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.adapter.HomeAdapter
import com.zenledor.mm.resume.entities.HomeEntity

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_category.*

import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException

import java.io.IOException

/**
 * 简历技巧、兼职趣闻
 */
class CategoryActivity : BaseActivity() {
    private val title by lazy {
        intent.getStringExtra("title")
    }
    private val mAdapter by lazy {
        val list = mutableListOf<MultiItemEntity>()
        HomeAdapter(list)
    }
    /**
     * Holds items across pages; a refresh swaps in a fresh list before the new page is added.
     */
    var data: MutableList<MultiItemEntity> = mutableListOf()
    private var page = 1


    override fun getLayoutID(): Int {
        return R.layout.activity_category
    }

    override fun initView() {
        recyclerView_category.adapter = mAdapter
        recyclerView_category.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        initRefreshLayout()
        tv_title.text = title
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        loadData(false)
    }

    /**
     * 加载数据
     */
    private fun loadData(isMore: Boolean) {
        thread {
            val items = mutableListOf<MultiItemEntity>()
            try {
                // The network call blocks until the response arrives, which is why it runs on this
                // worker thread.
                val json = newsUrl(isMore)
                // 判断有无数据
                if (json.contains("rest_post_invalid_page_number")) {
                } else {
                    val array = JSONArray(json)
                    for (i in 0.until(array.length())) {
                        val item = array.getJSONObject(i)
                        val entity = HomeEntity()
                        entity.jobDetail = item.getJSONObject("guid").getString("rendered")
                        entity.title = item.getJSONObject("title").getString("rendered")
                        entity.logo = item.getString("image_link")
                        entity.mItemType = 3
                        items.add(entity)
                    }
                }
            } catch (e: IOException) {
            } catch (e: JSONException) {
            }

            // IO or JSON failures also reach this point with an empty or partial list, so the
            // refresh indicator is still closed.
            runOnUiThread {
                if (refreshLayout!!.state == RefreshState.Loading) {
                    refreshLayout!!.finishLoadMore()
                } else if (refreshLayout!!.state == RefreshState.Refreshing) {
                    refreshLayout!!.finishRefresh()
                }
                if (!isMore) {
                    data = mutableListOf()
                }
                data.addAll(items)
                mAdapter.setNewData(data)
            }
        }

    }

    /**
     * 请求文章列表
     */
    fun newsUrl(isMore: Boolean): String {
        if (isMore) {
            page++
        } else {
            page = 1
        }
        // Any title other than 兼职趣闻 falls back to the skills category.
        val type = if (title == "兼职趣闻") "story" else "skills"
        val newsReq = okhttp3.Request.Builder().url(CommonConstants.serverUrl("http://wp.vendor.example/wp-json/wp/v2/posts/?categories=$type&page=$page")).build()
        val res = RequestManager.okHttpClient.newCall(newsReq).execute()
        val json = res.body()?.string()
        // A missing body yields an empty string, which JSONArray rejects with a JSONException that
        // loadData catches, leaving no items.
        return json ?: ""
    }

    private fun initRefreshLayout() {
        refreshLayout!!.setOnRefreshListener {
            loadData(false)
        }
        refreshLayout!!.setOnLoadMoreListener {
            loadData(true)
        }
    }
}
