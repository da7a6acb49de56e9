/*
 * Collects a job-seeking post from tag groups, a city picker, a price picker and a free-text
 * intro, then stores it through ResumeDbHelper. Tag check events fill selectedItem (time tags from
 * list) and selectedItem2 (type tags from list2), and each picker callback writes its text into an
 * EditText. Publishing first checks that both tag groups and all three text fields are filled,
 * then asks for confirmation, builds a SquareEntitiy from the inputs and the logged-in user in
 * ResumeConstants, inserts it and finishes. initData must fill options1Items, options2Items,
 * options3Items and priceItems before a picker opens, since the pickers read those lists. Leaving
 * by back button or back arrow goes through the same confirmation dialog.
 */
package com.zenledor.mm.resume.activity

import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.dl7.tag.TagView
import com.google.gson.Gson
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.JsonBean
import com.zenledor.mm.resume.entities.SquareEntitiy
import com.zenledor.mm.resume.util.GetJsonDataUtil
import com.zenledor.mm.resume.util.ResumeDbHelper
import com.zenledor.mm.resume.view.PerfectDialog
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_publish.*
import org.json.JSONArray

class PublishActivity : BaseActivity(), TagView.OnTagCheckListener, View.OnClickListener {

    /**
     * list feeds tag_time and list2 feeds tag_type; onTagCheck decides which selection list a tag
     * goes to only by checking which of these two lists contains it.
     */
    var list = arrayListOf("短期兼职", "长期兼职", "周末兼职")
    var list2 = arrayListOf(
        "导购", "网络编辑", "普工", "设计", "临时工",
        "服务员", "实习", "快递分拣", "文员助理", "派单", "销售", "安保"
        , "礼仪", "促销", "翻译", "客服", "演出", "家教", "模特", "调研"
        , "送餐", "活动助理", "客服", "打字", "游戏陪练", "其他"
    )

    /**
     * The three option lists are index-aligned: options2Items[i] holds the city names of province
     * i, and options3Items[i][j] holds the areas of city j in province i.
     */
    private var options1Items: MutableList<JsonBean> = ArrayList()
    private val options2Items =
        ArrayList<ArrayList<String>>()
    private val options3Items =
        ArrayList<ArrayList<ArrayList<String>>>()
    /**
     * Price ranges shown in the price picker; each call to initPriceData appends all five again.
     */
    private val priceItems: MutableList<Any> = ArrayList()

    private val selectedItem: ArrayList<String> = ArrayList()
    private val selectedItem2: ArrayList<String> = ArrayList()

    /**
     * Created on first use, so the helper is only built when a post is actually inserted.
     */
    private val mDbHelper by lazy {
        ResumeDbHelper()
    }

    /**
     * Each check appends the tag to the matching selection list, in the order it was checked,
     * which later sets the order in joinTags output.
     */
    override fun onTagCheck(position: Int, tag: String?, isChecked: Boolean) {
        if (isChecked) {
            if (list.contains(tag)) {
                selectedItem.add(tag.toString())
            }
            if (list2.contains(tag)) {
                selectedItem2.add(tag.toString())
            }
        } else {
            if (list.contains(tag)) {
                // remove takes out only the first entry equal to the tag.
                selectedItem.remove(tag!!)
            }
            if (list2.contains(tag)) {
                selectedItem2.remove(tag!!)
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            // The back arrow shows the same exit confirmation as onBackPressed.
            iv_back.id -> {
                PerfectDialog(this,
                    "退出将无法保存已填写的信息，\n是否放弃保存退出？",
                    "继续填写",
                    "退出",
                    object : PerfectDialog.OnBtnClickListener {
                        override fun okAction(isOk: Boolean) {
                            // The activity closes only when the dialog reports false; a true
                            // result leaves the form open with its data.
                            if (!isOk) {
                                finish()
                            }
                        }
                    }
                ).show()
            }
            rl_work.id -> {
                showCityPickerView()
            }
            rl_price.id -> {
                showPricePickerView()
            }
            tv_publish.id -> {
                // Both tag groups need at least one pick, and all three text fields must be
                // non-empty. This keeps joinTags from seeing an empty list.
                if (selectedItem.size == 0 || selectedItem2.size == 0
                    || TextUtils.isEmpty(edit_city.text.toString())
                    || TextUtils.isEmpty(edit_price.text.toString())
                    || TextUtils.isEmpty(edit_intro.text.toString())
                ) {
                    AlertDialog.Builder(this@PublishActivity)
                        .setTitle("请您填写全部求职信息后发布")
                        .setNegativeButton("好的") { _, _ ->

                        }
                        .create()
                        .show()
                    return
                }
                PerfectDialog(this, "是否立即发布求职信？", "立即发布","返回修改",object : PerfectDialog.OnBtnClickListener {
                    override fun okAction(isOk: Boolean) {
                        if (isOk) {
                            val squareEntitiy = SquareEntitiy()
                            // The user name and birthday come from ResumeConstants.userInfo, so a
                            // logged-in user with both fields set is assumed here.
                            squareEntitiy.userName = ResumeConstants.userInfo?.name!!
                            squareEntitiy.address = edit_city.text.toString()
                            squareEntitiy.price = edit_price.text.toString()
                            // Strips the "元/时" suffix the price picker appends, ignoring case,
                            // e.g. "50-100元/时" is stored as "50-100".
                            squareEntitiy.price = squareEntitiy.price.replace("元/时","",true)
                            squareEntitiy.skill = joinTags(selectedItem2)
                            // Type tags come first, then time tags, e.g. type ["导购"] and time
                            // ["短期兼职"] give "导购、短期兼职".
                            squareEntitiy.skill2 = "${joinTags(selectedItem2)}、${joinTags(selectedItem)}"
                            squareEntitiy.intro = edit_intro.text.toString()
                            // Stored as generation label, academic and city separated by "|".
                            squareEntitiy.info = "${handleBirthday(ResumeConstants.userInfo?.birthday!!)}|${ResumeConstants.userInfo?.academic}|${ResumeConstants.userInfo?.city}"
                            mDbHelper.insertJob(squareEntitiy)
                            finish()
                            ToastUtil.showToast("发布成功")
                        }
                    }
                }
                ).show()


            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_publish
    }

    override fun initView() {
        tag_time.setTags(list)
        tag_time.setTagCheckListener(this)
        tag_type.setTags(list2)
        tag_type.setTagCheckListener(this)
        iv_back.setOnClickListener(this)
        rl_work.setOnClickListener(this)
        rl_price.setOnClickListener(this)
        tv_publish.setOnClickListener(this)
    }

    override fun initData() {
        initJsonData()
        initPriceData()
    }

    private fun initPriceData() {
        priceItems.add("50以下")
        priceItems.add("50-100")
        priceItems.add("100-150")
        priceItems.add("150-200")
        priceItems.add("200以上")
    }

    private fun initJsonData() {
        // Loads the text of province.json through GetJsonDataUtil and turns it into province
        // beans.
        val jsonData: String = GetJsonDataUtil().getJson(this, "province.json")
        val jsonBean: ArrayList<JsonBean> = parseData(jsonData)
        options1Items = jsonBean
        for (i in jsonBean.indices) {
            val cityList: ArrayList<String> = ArrayList()
            val provinceAreaList: ArrayList<ArrayList<String>> = ArrayList()
            for (j in 0 until jsonBean[i].cityList.size) {
                val cityName = jsonBean[i].cityList[j].name
                cityList.add(cityName)
                val cityAreaList: ArrayList<String> = ArrayList<String>()
                // A city with a null or empty area list still gets a single "" entry, so every
                // city has at least one third-column item.
                if (jsonBean[i].cityList[j].area == null
                    || jsonBean[i].cityList[j].area.size == 0
                ) {
                    cityAreaList.add("")
                } else {
                    cityAreaList.addAll(jsonBean[i].cityList[j].area)
                }
                provinceAreaList.add(cityAreaList)
            }
            options2Items.add(cityList)
            options3Items.add(provinceAreaList)
        }
    }

    fun parseData(result: String): ArrayList<JsonBean> {
        val detail: ArrayList<JsonBean> = ArrayList()
        // Each array element is converted back to a string and mapped to JsonBean by Gson.
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity: JsonBean = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return detail
    }

    private fun showCityPickerView() {
        // The callback receives the selected index of each column and looks the names up in the
        // index-aligned lists.
        val pvOptions: OptionsPickerView<Any> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            val opt1tx = if (options1Items.size > 0)
                options1Items[options1]
                    .pickerViewText
            else
                ""

            val opt2tx = if (options2Items.size > 0
                && options2Items[options1].size > 0
            )
                options2Items[options1][option2]
            else
                ""

            val opt3tx = if (options2Items.size > 0
                && options3Items[options1].size > 0
                && options3Items[options1][option2].size > 0)
                options3Items[options1][option2][options3]
            else
                ""

            // Only province and city are written to the field, joined by "·".
            val tx = "$opt1tx·$opt2tx"
            edit_city.setText(tx)
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build()

        // The nested string lists are cast to the picker's Any-typed list shapes so the picker can
        // show all three columns.
        pvOptions.setPicker(
            options1Items,
            options2Items as List<MutableList<Any>>?,
            options3Items as List<MutableList<MutableList<Any>>?>?
        )
        pvOptions?.show()
    }

    private fun showPricePickerView() {
        val pvOptions: OptionsPickerView<Any> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            val opt1tx = if (priceItems.size > 0)
                priceItems[options1]
            else
                ""

            // Choosing "50-100" writes "50-100元/时" into edit_price.
            val tx = "$opt1tx" + "元/时"
            edit_price.setText(tx)
        })
            .setTitleText("时薪选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build()
        pvOptions.setPicker(priceItems)
        pvOptions.show()
    }

    // Joins the entries with "、"
    private fun joinTags(arr: ArrayList<String>): String {
        // A single entry is returned as is. Otherwise entries are joined with "、", e.g. ["导购",
        // "派单"] gives "导购、派单". An empty list leaves joined null and yields the text "null", which the
        // publish check keeps from happening here.
        return if (arr.size == 1) {
            "${arr[0]}"
        } else {
            var joined:String? = null
            for (el in arr) {
                if (joined == null) {
                    joined = el
                } else {
                    joined = "$joined" + "、$el"
                }
            }
            "$joined"
        }
    }

    // Maps the birth year to a generation label
    private fun handleBirthday(str:String):String {
        // Takes the first four characters as the year, so the birthday string must start with a
        // four-digit year.
        val year = str.substring(0,4)
        val age = 2019 - year.toInt()
        // The age is the fixed year in the code minus the birth year; an age of 24 falls through
        // to "90后", and ages above 59 use the third digit of the year followed by "0后".
        return when {
            age <= 19 -> "00后"
            age <= 29 -> "90后"
            age <= 39 -> "80后"
            age <= 49 -> "70后"
            age <= 59 -> "60后"
            else -> {"${year[2]}0后"}
        }
    }

    /**
     * Replaces the default back behaviour so leaving always passes through the exit confirmation.
     */
    override fun onBackPressed() {
        PerfectDialog(this,
            "退出将无法保存已填写的信息，\n是否放弃保存退出？",
            "继续填写",
            "退出",
            object : PerfectDialog.OnBtnClickListener {
                override fun okAction(isOk: Boolean) {
                    if (!isOk) {
                        finish()
                    }
                }
            }
        ).show()
    }

    /**
     * Logs the date's millisecond value and returns it formatted as yyyy-MM-dd.
     */
    private fun getTime(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.getTime())
        val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
