/*
 * Shows the square feed, a list of entries that puts local database rows before entries parsed
 * from the bundled asset "square.json". The list is rebuilt on every onResume, so entries added
 * elsewhere appear when the user returns. The publish button opens PublishActivity only when all
 * eight resume fields of the shared userInfo are non-empty. Otherwise it shows a dialog that
 * offers the resume screen. Tapping an item opens DetailActivity with that entity passed as the
 * "model" extra.
 */
package com.zenledor.mm.resume.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.activity.DetailActivity
import com.zenledor.mm.resume.activity.PublishActivity
import com.zenledor.mm.resume.activity.ResumeActivity
import com.zenledor.mm.resume.adapter.SquareAdapter
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.SquareEntitiy
import com.zenledor.mm.resume.util.ResourceUtil
import com.zenledor.mm.resume.util.ResumeDbHelper
import com.zenledor.mm.resume.view.PerfectDialog
import com.zenledor.android.common.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_square.*
import org.json.JSONArray

class SquareFragment :BaseFragment() {
    /**
     * Both helpers are created lazily on first access, so the adapter exists by the time initView
     * assigns it.
     */
    private val mDbHelper: ResumeDbHelper by lazy { ResumeDbHelper() }
    private val mAdapter: SquareAdapter by lazy { SquareAdapter() }

    override fun getLayoutID(): Int = R.layout.fragment_square

    override fun initView() {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL , false)

        tv_publish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no logged-in user every safe call yields null, which TextUtils.isEmpty
                // treats as empty, so logged-out users also get the dialog.
                if (TextUtils.isEmpty(ResumeConstants.userInfo?.name) ||
                        TextUtils.isEmpty(ResumeConstants.userInfo?.sex) ||
                        TextUtils.isEmpty(ResumeConstants.userInfo?.city) ||
                        TextUtils.isEmpty(ResumeConstants.userInfo?.birthday) ||
                        TextUtils.isEmpty(ResumeConstants.userInfo?.height) ||
                        TextUtils.isEmpty(ResumeConstants.userInfo?.education) ||
                        TextUtils.isEmpty(ResumeConstants.userInfo?.academic) ||
                        TextUtils.isEmpty(ResumeConstants.userInfo?.phone)) {
                    PerfectDialog(activity!!,
                            "您还没有填写简历，请先完善\n简历后, 再发布求职信",
                            "去完善",
                            "再看看" ,
                            object : PerfectDialog.OnBtnClickListener {
                                override fun okAction(isOk: Boolean) {
                                    if (isOk) {
                                        // The login check is repeated here because the dialog can
                                        // be shown while userInfo is null.
                                        if (ResumeConstants.userInfo == null) {
                                            ToastUtil.showToast("请您先登录")
                                        } else {
                                            startActivity(Intent(activity, ResumeActivity::class.java))
                                        }
                                    }
                                }
                            }
                            ).show()

                } else {
                    startActivity(Intent(activity, PublishActivity::class.java))
                }
            }
        })
        mAdapter.setOnItemClickListener { _, _, position ->
            val entity = mAdapter.data[position] as SquareEntitiy
            startActivity(Intent(context, DetailActivity::class.java)
                    .putExtra("model", entity))
        }
    }

    override fun initData() {
        val list: MutableList<SquareEntitiy> = mutableListOf()

        //Jobs
        val arrays = JSONArray(ResourceUtil.readAssetFile("square.json"))
        // For an empty array the range is 0..-1, so the loop body never runs.
        for (i in 0..(arrays.length() - 1)) {
            val obj = arrays.getJSONObject(i)
            val entity = SquareEntitiy()
            entity.userName = obj.getString("user")
            entity.address = obj.getString("location")
            // The info line joins age, education and location with "|"; for example "25",
            // "College" and "Shanghai" give "25|College|Shanghai".
            entity.info = obj.getString("age") + "|" +
                    obj.getString("education") + "|" + entity.address
            entity.skill = obj.getString("type2")
            // skill holds only type2, while skill2 lists type2 first and then type1.
            entity.skill2 = obj.getString("type2") + "、" + obj.getString("type1")
            entity.intro = obj.getString("intro")
            entity.price = obj.getString("salary")
            list.add(entity)
        }
        // Database entries are inserted at index 0, so they come before all asset entries.
        list.addAll(0, mDbHelper.getJobListFromDB(""))
        // setNewData replaces the adapter contents rather than appending, so repeated calls do not
        // duplicate rows.
        mAdapter.setNewData(list)
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-reads both the asset and the database, so newly published jobs show up
        // after returning from PublishActivity.
        initData()
    }
}
