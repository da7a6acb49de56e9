/*
 * Collects a job-seeking post on one screen and saves it locally once the user confirms. Province,
 * city and area spinners are chained: picking a higher level refills the lists below it, and
 * readCityData seeds all three from the bundled city.json. Submitting reads the spinners, the
 * intent chips and the text fields, and checks the required inputs, showing the reminder dialog on
 * the first one that fails. It then builds a JobEntity and hands it to the confirm dialog, which
 * checks the coin balance, inserts the job through SkinDbHelper, posts a SubJobEvent, deducts 10
 * coins and closes the screen.
 */
package com.zenledor.mm.skin_tyz.activity

import android.annotation.SuppressLint
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import com.ihidea.multilinechooselib.MultiLineChooseLayout
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.adapter.AreaAdapter
import com.zenledor.mm.skin_tyz.adapter.CityAdapter
import com.zenledor.mm.skin_tyz.adapter.ProvinceAdapter
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.entities.City
import com.zenledor.mm.skin_tyz.entities.CityEntity
import com.zenledor.mm.skin_tyz.entities.JobEntity
import com.zenledor.mm.skin_tyz.entities.SubJobEvent
import com.zenledor.mm.resume.util.ResourceUtil
import com.zenledor.mm.skin_tyz.util.SkinDbHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.skin_activity_sub_job.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

class SubJobActivity : BaseActivity() {

    /**
     * Only the confirm dialog's positive button uses this, so the helper is created the first time
     * a job is saved.
     */
    private val mDbHelper by lazy { SkinDbHelper() }
    /**
     * Both dialogs are built on first use and then reused; later calls only re-show them.
     */
    private var mReminderDialog: AlertDialog? = null
    private var mConfirmDialog: AlertDialog? = null

    // job shown in the confirm dialog, refreshed each time the dialog is shown
    private var mPendingJob: JobEntity? = null

    /**
     * The adapters start empty, and their data lists are replaced as a whole whenever a level is
     * refilled.
     */
    private val mProvinceAdapter by lazy { ProvinceAdapter(ArrayList()) }
    private val mCityAdapter by lazy { CityAdapter(ArrayList()) }
    private val mAreaAdapter by lazy { AreaAdapter(ArrayList()) }

    override fun getLayoutID() = R.layout.skin_activity_sub_job

    override fun initView() {

        iv_back.setOnClickListener { finish() }

        intent_layout.setList(listOf("翻译", "派单", "销售", "助演", "排队", "文案", "家教", "打字", "导购", "客服", "设计", "游戏陪练"))
        intent_layout.setOnItemClickListener { index, s ->
            LogUtil.i("selected $s")
            // The chip that was just clicked is unselected again once the count passes three, so a
            // fourth pick is undone and the toast is shown.
            if (intent_layout.getAllItemSelectedTextWithListArray().size > 3) {
                intent_layout.setIndexItemSelected(index, false)
                ToastUtil.showToast("超出3个了")
            }
        }

        val avatar = SkinConstants.userInfo?.avatar ?: ""
        ImageLoader.loadImage(avatar, iv_avatar)

        tv_user_name.text = SkinConstants.userInfo?.name

        tv_sub.setOnClickListener {
            subscribeJobHunting()
        }
    }

    override fun initData() {

        spinner_province.adapter = mProvinceAdapter
        spinner_province.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LogUtil.i("province selected : ${mProvinceAdapter.data[position].name}")
                // fillCityData requests the first city, so the area list is then filled from the
                // city at the city spinner's current position.
                fillCityData(mProvinceAdapter.data[position])
                fillAreaData(mCityAdapter.data[spinner_city.selectedItemPosition])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spinner_city.adapter = mCityAdapter
        spinner_city.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LogUtil.i("city selected : ${mCityAdapter.data[position].name}")
                fillAreaData(mCityAdapter.data[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spinner_area.adapter = mAreaAdapter
        spinner_area.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LogUtil.i("area selected : ${mAreaAdapter.data[position]}")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        readCityData()
    }

    @SuppressLint("CheckResult")
    private fun readCityData() {

        // Reads and parses the asset on the IO scheduler and updates the adapters on the main
        // thread, so file access stays off the UI thread.
        Observable.create<List<CityEntity>> { emitter ->

            val data = ResourceUtil.readAssetFile("city.json")

            val jsonArray = JSONArray(data)

            val provinceList = mutableListOf<CityEntity>()

            for (i in 0 until jsonArray.length()) {
                val jsonStr = jsonArray.getJSONObject(i).toString()
                val provinceEntity = Gson().fromJson<CityEntity>(jsonStr, CityEntity::class.java)
                // Array entries that Gson turns into null are skipped, so the province list can be
                // shorter than the JSON array.
                provinceEntity?.let { provinceList.add(it) }
            }

            emitter.onNext(provinceList)

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mProvinceAdapter.data = it
                mProvinceAdapter.notifyDataSetChanged()
                // After loading, the first province's cities and that province's first city's
                // areas are shown, matching the spinners' default position 0.
                fillCityData(it[0])
                fillAreaData(it[0].city[0])
            }, {

            })

    }

    /**
     * Copies the province's cities into a new list for the adapter and moves the city spinner back
     * to the first entry.
     */
    private fun fillCityData(cityEntity: CityEntity) {
        val cityList = mutableListOf<City>()
        for (i in cityEntity.city.indices) {
            cityList.add(cityEntity.city[i])
        }
        mCityAdapter.data = cityList
        mCityAdapter.notifyDataSetChanged()
        spinner_city.setSelection(0)
    }

    /**
     * The area adapter holds only the area names as strings, which is why subscribeJobHunting
     * passes the selected area straight into JobEntity.
     */
    private fun fillAreaData(city: City) {
        val areaList = mutableListOf<String>()
        for (i in city.area.indices) {
            areaList.add(city.area[i].name)
        }
        mAreaAdapter.data = areaList
        mAreaAdapter.notifyDataSetChanged()
        spinner_area.setSelection(0)
    }


    private fun subscribeJobHunting() {
        // The three lookups use each spinner's current selected position as an index into the
        // matching adapter's data.
        val cityEntity = mProvinceAdapter.data[spinner_province.selectedItemPosition]
        val city = mCityAdapter.data[spinner_city.selectedItemPosition]
        val area = mAreaAdapter.data[spinner_area.selectedItemPosition]

        val intentArray = intent_layout.getAllItemSelectedTextWithListArray()

        // Typed intent text is appended after the chip selections, so the three-item limit applies
        // only to the chips.
        val intentStr = et_intent.text?.toString()?.trim() ?: ""
        if (intentStr.isNotEmpty()) {
            intentArray.add(intentStr)
        }

        val intro = et_introduction.text?.toString()?.trim() ?: ""
        // The checks run in order: introduction, then salary, then phone. Only the first failure
        // is reported. An introduction of 9 characters after trimming is rejected.
        if (intro.length < 10) {
            showReminderDialog("自我介绍不能少于10字")
            return
        }

        val salary = et_salary.text?.toString()?.trim() ?: ""
        if (salary.isEmpty()) {
            showReminderDialog("期望时薪为空")
            return
        }

        val contactPhone = et_contact.text?.toString()?.trim() ?: ""
        if (contactPhone.isEmpty()) {
            showReminderDialog("联系电话为空")
            return
        }

        // Joins the intents with commas and no trailing separator, e.g. ["A", "B", "C"] becomes
        // "A,B,C". An empty list gives an empty string.
        val intentBuilder = StringBuilder()
        intentArray.forEachIndexed { index, s ->
            intentBuilder.append(s)
            if (index < intentArray.size - 1) {
                intentBuilder.append(",")
            }
        }

        // The third argument is the current time in milliseconds as a string. The user's name and
        // avatar fall back to empty strings when no user info is set.
        val jobEntity = JobEntity(
            SkinConstants.userInfo?.name ?: "",
            SkinConstants.userInfo?.avatar ?: "",
            System.currentTimeMillis().toString(),
            intentBuilder.toString(),
            intro,
            cityEntity.name,
            city.name,
            area,
            salary,
            contactPhone
        )

        showConfirmDialog(jobEntity)
    }

    private fun showReminderDialog(content: String) {
        // A reminder dialog that is already showing keeps its current message, so a new message is
        // applied only when the dialog is hidden.
        if (mReminderDialog != null) {
            if (!mReminderDialog!!.isShowing) {
                mReminderDialog!!.setMessage(content)
                mReminderDialog!!.show()
            }
            return
        }
        mReminderDialog = AlertDialog.Builder(this)
            .setMessage(content)
            .setPositiveButton("去填写") { _, _ ->
                mReminderDialog?.dismiss()
            }
            .create()
        mReminderDialog?.show()
    }

    private fun showConfirmDialog(jobEntity: JobEntity) {
        // The positive button's lambda is created once and keeps the first jobEntity, so each call
        // stores the latest job here for that button to read.
        mPendingJob = jobEntity
        if (mConfirmDialog != null) {
            if (!mConfirmDialog!!.isShowing) {
                mConfirmDialog!!.show()
            }
            return
        }

        // The message is chosen from isAliPayChannel only when the dialog is first built, and
        // later shows reuse it.
        mConfirmDialog = AlertDialog.Builder(this)
            .setMessage(if (SkinConstants.isAliPayChannel()) "发布求职信消耗10金币，是否发布求职信？" else "是否发布求职信？")
            .setPositiveButton("确定") { _, _ ->

                mConfirmDialog?.dismiss()

                // The dialog is dismissed before this check, so a low balance closes it and shows
                // a toast without saving anything.
                if (SkinConstants.sCurrentUserCoinBalance < 10) {
                    ToastUtil.showToast("金币余额不足")
                    return@setPositiveButton
                }

                val job = mPendingJob ?: jobEntity
                val id = mDbHelper.insertJob(job)
                // The event is posted and the 10 coins are deducted only when insertJob reports
                // success. Otherwise the screen stays open and shows an error toast.
                if (id) {
                    EventBus.getDefault().post(SubJobEvent(job))
                    SkinConstants.sCurrentUserCoinBalance -= 10
                    finish()
                } else {
                    ToastUtil.showToast("操作异常")
                }
            }
            .setNegativeButton("放弃") { _, _ ->
                mConfirmDialog?.dismiss()
            }
            .create()
        mConfirmDialog?.show()
    }

}
