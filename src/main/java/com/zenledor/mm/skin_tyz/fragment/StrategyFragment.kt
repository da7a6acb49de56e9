/*
 * Shows a vertical list of entries read from a JSON asset named in the fragment arguments, and
 * opens a detail screen when one is tapped. newInstance stores the file name. initData parses the
 * file on an IO thread, gives each entry random like and heat figures and a recent date, then
 * hands the list to the adapter on the main thread. The click listener set in initView reads the
 * same adapter data and picks the detail mode from the tapped row's view type.
 */
package com.zenledor.mm.skin_tyz.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.activity.SkinDetailActivity
import com.zenledor.mm.skin_tyz.adapter.HomeAdapter
import com.zenledor.mm.skin_tyz.entities.HomeEntity
import com.zenledor.mm.resume.util.ResourceUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Random
import org.json.JSONArray

class StrategyFragment : BaseFragment() {

    /**
     * Created lazily and shared by initView and initData. It stays empty until the parsed list
     * replaces its data.
     */
    private val mAdapter by lazy { HomeAdapter(ArrayList<MultiItemEntity>()) }

    companion object {
        /**
         * Create the fragment through this so the content file name is in the arguments that
         * initData reads.
         */
        fun newInstance(contentFileName: String): StrategyFragment {
            val fragment = StrategyFragment()
            val bundle = Bundle()
            bundle.putString("contentFileName", contentFileName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutID(): Int = R.layout.skin_fragment_sub

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Each tapped row is cast to HomeEntity, so every item in the adapter must be one.
        mAdapter.setOnItemClickListener { _, _, position ->
            val type = mAdapter.getItemViewType(position)
            val item = mAdapter.data[position] as HomeEntity
            when (type) {
                HomeAdapter.ITEM_TYPE_NORMAL -> {
                    val intent = Intent(context, SkinDetailActivity::class.java)
                    intent.putExtra("model", item)
                    // Plain rows open the detail screen with record "2" and no related entry.
                    intent.putExtra("record", "2")
                    startActivity(intent)
                }
                HomeAdapter.ITEM_TYPE_NEWS -> {
                    // The related entry is the next item, wrapping to the first at the end. With 5
                    // items, tapping position 4 uses index 0, and with a single item it is the
                    // item itself.
                    val jobInfoModel = mAdapter.data[if (position + 1 >= mAdapter.data.size) 0 else position + 1] as HomeEntity
                    val intent = Intent(context, SkinDetailActivity::class.java)
                    intent.putExtra("model", item)
                    intent.putExtra("model_related", jobInfoModel)
                    intent.putExtra("record", "1")
                    startActivity(intent)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // In RxJava 2, an exception thrown while reading or parsing inside create reaches the
        // error consumer below. There it is only logged, and the list stays empty.
        Observable.create<List<MultiItemEntity>> { emitter ->
            val contentFileName = arguments?.getString("contentFileName") ?: "content_gushi.json"
            val strAllJobs = ResourceUtil.readAssetFile(contentFileName)
            val array = mutableListOf<MultiItemEntity>()
            val jsonArray = JSONArray(strAllJobs)
            val calendar = Calendar.getInstance()
            // Calendar.MONTH counts from 0, so one is added: in March the prefix is "3-".
            var strTime = (calendar.get(Calendar.MONTH) + 1).toString() + "-"
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val jobInfoModel = Gson().fromJson<HomeEntity>(jsonObject.toString(), HomeEntity::class.java)
                // likeCount is 0 to 499, and hotProgress is likeCount times 10 to 19. For example,
                // 100 likes and a draw of 3 give 1300.
                jobInfoModel.likeCount = Random().nextInt(500)
                jobInfoModel.hotProgress = jobInfoModel.likeCount * (10 + Random().nextInt(10))
                // Entries with an empty title or content are dropped, so the list can be shorter
                // than the file.
                if (jobInfoModel.title.isNotEmpty() && jobInfoModel.content.isNotEmpty()) {
                    // Every kept entry is given item type 0.
                    jobInfoModel.mItemType = 0
                    // The day is today minus 1–7, never below 1; on the 20th it is 13–19.
                    jobInfoModel.jobDate = strTime + "${maxOf(1, calendar.get(Calendar.DAY_OF_MONTH) - Random().nextInt(7) - 1)}"
                    array.add(jobInfoModel)
                }
            }
            // The whole list is emitted once, so the adapter data is replaced in a single step.
            emitter.onNext(array)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ strings ->
                    mAdapter.setNewData(strings)
                }, { throwable ->
                    LogUtil.e(throwable)
                })
    }
}

/**
 * The support Fragment (28.0.0) has no requireView(); this returns the created view the same way.
 */
private fun BaseFragment.requireView() = view!!
