/*
 * Loads the home list from the bundled "news1.json" asset on an IO thread and hands it to the
 * adapter on the main thread. Each parsed entry gets random like and heat numbers and a recent
 * date before display. Taps open SkinDetailActivity with the entry; a news entry also carries the
 * entry that follows it.
 */
package com.zenledor.mm.skin_tyz.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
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
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.skin_fragment_home.*
import org.json.JSONArray
import java.util.Calendar
import java.util.Random

class HomeFragment : BaseFragment() {

    /**
     * Only the "news1.json" key is looked up when items are built, giving type 2; a missing key
     * falls back to 0.
     */
    private val mDataMap = mapOf(
        "info.json" to 0,
        "news1.json" to 2
    )

    private val mAdapter by lazy {
        // Starts empty; the list is replaced in one step by setNewData once initData finishes
        // loading.
        HomeAdapter(mutableListOf())
    }

    override fun getLayoutID(): Int {
        return R.layout.skin_fragment_home
    }

    override fun initView() {

        recyclerView.adapter = mAdapter

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Every adapter row is cast to HomeEntity, so the list must hold only HomeEntity items.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val itemViewType = adapter.getItemViewType(position)
            val item = mAdapter.data[position]
            val model = item as HomeEntity

            when (itemViewType) {
                HomeAdapter.ITEM_TYPE_NORMAL -> {
                    val intent = Intent(context, SkinDetailActivity::class.java).apply {
                        putExtra("model", model)
                        putExtra("record", "2")
                    }
                    startActivity(intent)
                }
                HomeAdapter.ITEM_TYPE_NEWS -> {
                    // the related item is the next one, wrapping around to the first
                    val nextIndex = position + 1
                    // With 5 items, tapping position 4 pairs it with index 0.
                    val itemNext = mAdapter.data[if (nextIndex >= mAdapter.data.size) 0 else nextIndex]
                    val modelRelated = itemNext as HomeEntity
                    val intent = Intent(context, SkinDetailActivity::class.java).apply {
                        putExtra("model", model)
                        putExtra("model_related", modelRelated)
                        putExtra("record", "1")
                    }
                    startActivity(intent)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        Observable
            .create(ObservableOnSubscribe<List<MultiItemEntity>> {

                // Runs on the Schedulers.io() thread chosen below, so reading and parsing the
                // asset stay off the main thread.
                val jsonStr = ResourceUtil.readAssetFile("news1.json")

                val list = mutableListOf<MultiItemEntity>()

                val jsonArray = JSONArray(jsonStr)

                val calendar = Calendar.getInstance()
                // Calendar.MONTH counts from 0, so June (5) becomes "6-".
                val monthDayStr =  "${calendar.get(Calendar.MONTH) + 1}-"

                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val model = Gson().fromJson(jsonObject.toString(), HomeEntity::class.java)
                    // likeCount is 0..499, and hotProgress is that times 10..19, e.g. 100 likes
                    // and a draw of 5 gives 1500. These values are drawn even for entries skipped
                    // just below.
                    model.likeCount = Random().nextInt(500)
                    model.hotProgress = model.likeCount * (Random().nextInt(10) + 10)
                    if (model.title.isEmpty() || model.content.isEmpty())
                        continue

                    // Index 0 of the JSON array gets type 1 and the rest get type 2. If entry 0
                    // was skipped for empty text, no item gets type 1.
                    model.mItemType = if (i == 0) {
                        1
                    } else {
                        mDataMap["news1.json"] ?: 0
                    }

                    // Today's day of month minus 1..7, never below 1, e.g. June 20 with a draw of 3 gives "6-16".
                    model.jobDate = monthDayStr + maxOf(1, calendar.get(Calendar.DAY_OF_MONTH) - Random().nextInt(7) - 1)

                    list.add(model)
                }

                it.onNext(list)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mAdapter.setNewData(it)
            }, {
                // A parse or read error is only logged, and the adapter keeps whatever list it
                // already had.
                LogUtil.e(it)
            })
    }
}
