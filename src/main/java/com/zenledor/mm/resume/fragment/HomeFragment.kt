/*
 * Loads pages of posts from a JSON endpoint on a background thread and shows them in a
 * RecyclerView with pull-to-refresh and load-more. initView wires the adapter and the refresh
 * listeners, and initData starts the first load. loadData resets the list on refresh, calls
 * newsUrl to advance or reset the shared page counter and fetch, and then appends the parsed posts
 * on the UI thread. The data list and page counter persist across loads and are read and written
 * from both threads.
 */
package com.zenledor.mm.resume.fragment

import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.RequestManager
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.adapter.HomeAdapter
import com.zenledor.mm.resume.entities.HomeEntity
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.fragment_index.*
import okhttp3.Request
import org.json.JSONArray

/**
 * 类描述：首页
 */
class HomeFragment : BaseFragment() {

    /**
     * Starts with an empty list; every load replaces its contents through setNewData.
     */
    private val mAdapter: HomeAdapter by lazy { HomeAdapter(ArrayList<MultiItemEntity>()) }

    override fun getLayoutID() = R.layout.fragment_index

    override fun initView() {
        recyclerView_home.adapter = mAdapter
        recyclerView_home.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        initRefreshLayout()
    }

    override fun initData() {
        loadData(false)
    }


    //加载数据
    private fun loadData(isMore: Boolean) {
        //不是多加载的话，直接清空数据重来
        if (!isMore) {
            // A refresh starts a new list. The loop builds types 1 and 2 but keeps only the second
            // (i = 1, so type 2) as the first row.
            data = ArrayList()
            for (i in 0..1) {
                val entity = HomeEntity()
                entity.mItemType = i + 1
                when (i) {
                    1 -> data.add(entity)
                }
            }
        }
        var response = ""
        thread {
            val items = ArrayList<MultiItemEntity>()
            // Any exception in the request or parsing is swallowed. Posts parsed before the
            // failure are still appended, and the refresh state is still finished.
            try {
                response = newsUrl(isMore)
                // A reply containing this marker is treated as having no posts, so nothing is
                // added for that page.
                if (!response.contains("rest_post_invalid_page_number")) {
                    var jsonArray = JSONArray(response)
                    // Each array element maps guid.rendered to jobDetail, title.rendered to title
                    // and image_link to logo.
                    repeat(jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(it)
                        val entity = HomeEntity()
                        entity.jobDetail = jsonObject.getJSONObject("guid").getString("rendered")
                        entity.title = jsonObject.getJSONObject("title").getString("rendered")
                        entity.logo = jsonObject.getString("image_link")
                        entity.mItemType = 3

                        items.add(entity)
                    }
                }
            } catch (e: Exception) {
            }
            // Posts are appended as type 3 after any items already in the list, and the list is
            // changed and handed to the adapter on the UI thread, after whichever refresh or
            // load-more started this call is finished.
            activity?.runOnUiThread {
                // The fragment's view may be gone by the time the thread finishes, and the
                // synthetic view fields below need it.
                if (view == null) return@runOnUiThread
                if (refreshLayout.state == RefreshState.Loading) {
                    refreshLayout.finishLoadMore()
                } else if (refreshLayout.state == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh()
                }
                data.addAll(items)
                mAdapter.setNewData(data)
            }
        }
    }

    private var page = 1

    //页面地址
    internal fun newsUrl(isMore: Boolean): String {
        // A refresh requests page 1, and each load-more increments first. For example, a refresh
        // followed by two load-mores requests page 3.
        if (isMore) {
            page++
        } else {
            page = 1
        }

        val newsRequest = Request.Builder()
                .url(CommonConstants.serverUrl("http://wp.resume-news.example/wp-json/wp/v2/posts/?categories=\"\"&page=$page"))
                .build()
        val newsCall = RequestManager.getOkHttpClient().newCall(newsRequest)
        // execute blocks until the server replies, so this must run off the main thread, as it
        // does inside loadData.
        val response = newsCall.execute()
        // A missing body gives an empty string, which the JSONArray parse rejects, leaving no
        // posts.
        return response.body()?.string()?:""
    }

    private var data = mutableListOf<MultiItemEntity>()

    private fun initRefreshLayout() {
        // Pull-to-refresh reloads from page 1, and load-more fetches the next page.
        refreshLayout.setOnRefreshListener { loadData(false) }
        refreshLayout.setOnLoadMoreListener { loadData(true) }
    }
}
