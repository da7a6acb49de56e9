/*
 * Shows job-seeking entries in a vertical RecyclerView. If the database returns nothing, it first
 * stores 60 generated entries, then rewrites each entry's introduction, intent and time before
 * display. initView wires two buttons that open other screens only when SkinConstants.userInfo is
 * set. initData attaches the layout manager, adapter and click handler before calling
 * setupAdapterData. Entries named like the current user are moved to the top, and a SubJobEvent
 * arriving on the main thread inserts its entry at position 0.
 */
package com.zenledor.mm.skin_tyz.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.activity.JobDetailActivity
import com.zenledor.mm.skin_tyz.activity.MyJobHuntingActivity
import com.zenledor.mm.skin_tyz.activity.SubJobActivity
import com.zenledor.mm.skin_tyz.adapter.JobHuntingAdapter
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.entities.JobEntity
import com.zenledor.mm.skin_tyz.entities.SubJobEvent
import com.zenledor.mm.resume.util.ResourceUtil
import com.zenledor.mm.skin_tyz.util.SkinDbHelper
import java.io.Serializable
import kotlin.random.Random
import kotlinx.android.synthetic.main.skin_fragment_sub.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubFragment : BaseFragment() {

    private val mDbHelper by lazy { SkinDbHelper() }

    private val mAdapter by lazy { JobHuntingAdapter() }

    /**
     * Pool for the random city of each generated entry; intent below is likewise the pool for a
     * generated entry's intent.
     */
    private val city = listOf("北京市", "青岛市", "广州市", "成都市", "长沙市", "上海市", "重庆市", "郑州市", "西安市", "深圳市", "天津市")
    private val intent =
        listOf("翻译", "派单", "销售", "助演", "排队", "文案", "家教", "打字", "导购", "客服", "设计", "游戏陪练")
    /**
     * Paired by index with intentExp: the entry at index i gets introductions[i] and intentExp[i],
     * and both arrays hold 25 items.
     */
    private val introductions = arrayOf(
        "本人是在学生，英语、法语擅长，周末有时间，期望周末兼职。",
        "只做本地兼职，工作日下班时间。",
        "女，口才好，外貌中上，想做高工资的兼职。",
        "喜欢打游戏，农药、吃鸡、lol都擅长，希望做陪玩兼职，没课和周末的时候都可以。",
        "科大学生，计算机专业，可教初中数学、物理、化学。",
        "声音好听，想找配音类或者客服的兼职。",
        "时间多，可做充场、排队兼职，以前有经验，有资源可以介绍，最好日结。",
        "以前在手机卖场做过手机销售，还卖过保险。",
        "艺术专业大专在读，求设计类兼职，擅长游戏、软件UI设计。",
        "在麦当劳做过兼职，暑假找个兼职，最好能包午饭。",
        "求游戏陪玩兼职，每天可工作2小时，萝莉音，玩王者。",
        "公司行政，打字速度快，有责任心。",
        "在4s店干过销售兼职，口才好，求销售类的兼职",
        "自己在家开的小超市，时间多，找个微商兼职。",
        "我是一名在校大三学生，是班里的团支书，英语六级水平，希望找一个翻译的兼职。",
        "临时钟点工兼职招聘,网络兼职,在家兼职",
        "手机兼职,网络兼职,在家兼职",
        "网络游戏兼职",
        "想找钟点工工作，离家近。",
        "在单位开过车，找兼职司机工作。",
        "找保安兼职，以前在商场干过。",
        "找网络推广、微商兼职。",
        "25岁，女，擅长销售。",
        "我是女生，形象较好，希望做一些线下兼职。",
        "女，35岁，找客服的兼职。"
    )
    private val intentExp = arrayOf("翻译", "派单、销售", "销售、助演", "游戏陪玩", "家教", "配音、客服", "充场、排队", "导购", "设计",
        "销售", "游戏陪玩", "打字、文案", "销售", "销售、导购", "翻译", "网络兼职", "在家兼职", "网络游戏", "钟点工", "司机",
        "保安", "网络推广", "销售", "销售、助演", "客服")

    override fun getLayoutID() = R.layout.skin_fragment_sub

    override fun useEventBus() = true

    override fun initView() {
        tv_sub.setOnClickListener {
            // userInfo is read at click time, so logging in after initView still enables the
            // button.
            if (SkinConstants.userInfo != null) {
                startActivity(Intent(activity, SubJobActivity::class.java))
            } else {
                ToastUtil.showToast("请先登录")
            }
        }
        tv_my_job.setOnClickListener {
            if (SkinConstants.userInfo != null) {
                startActivity(Intent(activity, MyJobHuntingActivity::class.java))
            } else {
                ToastUtil.showToast("请先登录")
            }
        }
    }

    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(CommonApp.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, JobDetailActivity::class.java)
            // position indexes mAdapter.data, so entries inserted at 0 by jobSubscriptionNotify
            // are included.
            intent.putExtra("model", mAdapter.data[position] as Serializable)
            startActivity(intent)
        }
        setupAdapterData()
    }

    private fun setupAdapterData() {
        val list = arrayListOf<JobEntity>()
        list.addAll(mDbHelper.getJobListFromDB(""))
        // Seeding runs only on an empty result; each generated entry is also inserted into the
        // database, so a later load reads them back and skips this block.
        if (list.isEmpty()) {
            for (i in 0 until 60) {
                val jobEntity = JobEntity()
                jobEntity.name = "用户${ResourceUtil.getRandomString(6)}"
                jobEntity.intent = this.intent[Random.nextInt(this.intent.size)]
                jobEntity.introduction =
                    "我是一名大三学生，专业英语系，工作日可工作3小时，周末可工作8小时。擅长翻译，写作能力强，欢迎联系..."
                jobEntity.salary = "50"
                jobEntity.contact = "176****9900"
                jobEntity.city = this.city[Random.nextInt(this.city.size)]
                list.add(jobEntity)
                mDbHelper.insertJob(jobEntity)
            }
        }
        //自己的兼职顶部显示
        if (list.size > 1) {
            // The key is false for the user's own entries and true otherwise, and false sorts
            // first in this stable sort, so [A, me, B] becomes [me, A, B]. With no logged-in user,
            // non-null names all get true and the order is kept.
            list.sortBy {
                SkinConstants.userInfo?.name != it.name
            }
        }
        // Indexes count after sorting, so the user's entries take the first slots without being
        // rewritten, which shifts which text the others receive.
        list.forEachIndexed { index, jobEntity ->
            //不是自己的兼职按位置替换介绍和意向
            if (jobEntity.name != SkinConstants.userInfo?.name) {
                // Only indexes below size are overwritten. Entries at later positions keep the
                // introduction and intent they were stored with.
                if (index < introductions.size) {
                    jobEntity.introduction = introductions[index]
                }
                if (index < intentExp.size) {
                    jobEntity.intent = intentExp[index]
                }
            }
            // Indexes 0–9 get now minus 100 ms and 10–29 one ONE_DAY earlier. Indexes 30–49 get
            // two days earlier and the rest three. Sixty seeded entries therefore split
            // 10/20/20/10.
            jobEntity.time = when {
                index < 10 -> (System.currentTimeMillis() - 100).toString()
                index < 30 -> (System.currentTimeMillis() - 100 - JobHuntingAdapter.ONE_DAY).toString()
                index < 50 -> (System.currentTimeMillis() - 100 - 2 * JobHuntingAdapter.ONE_DAY).toString()
                else -> (System.currentTimeMillis() - 100 - 3 * JobHuntingAdapter.ONE_DAY).toString()
            }
        }
        // setNewData replaces the adapter's whole list, and these in-memory values are what get
        // shown.
        mAdapter.setNewData(list)
    }

    /**
     * MAIN delivery keeps the adapter and RecyclerView updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jobSubscriptionNotify(event: SubJobEvent) {
        mAdapter.addData(0, event.jobEntity)
        // Scrolls to the top so the newly inserted entry is visible.
        recyclerView.smoothScrollToPosition(0)
    }

}
