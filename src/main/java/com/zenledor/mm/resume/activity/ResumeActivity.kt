/*
 * An Android screen for editing one resume profile held in the shared ResumeConstants.userInfo
 * object. initData fills the picker option lists and copies the profile's fields into the text
 * fields. onClick sends taps either to a picker, whose listener writes the chosen value back into
 * one text field, or to save. Save requires eight non-empty fields, copies them onto userInfo,
 * stores the object as a string through SharedPreUtil and closes the screen. The city picker reads
 * three index-aligned lists that initJsonData builds from province.json, indexed province, then
 * city, then area.
 */
package com.zenledor.mm.resume.activity

import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.JsonBean
import com.zenledor.mm.resume.entities.UserEntity
import com.zenledor.mm.resume.util.GetJsonDataUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_resume.*

import org.json.JSONArray

class ResumeActivity : BaseActivity(), View.OnClickListener {
    private var user: UserEntity? = null
    /**
     * Provinces parsed from province.json. The whole list is replaced in initJsonData, and it
     * stays empty if parsing fails.
     */
    private var options1Items = listOf<JsonBean>()

    /**
     * options2Items[p] holds the city names of province p, in the same order as options1Items, so
     * a picker index for one list also works for the other.
     */
    private val options2Items = arrayListOf<ArrayList<String>>()

    /**
     * options3Items[p][c] holds the area names of city c in province p. Each inner list has at
     * least one entry because cities without areas get one empty string.
     */
    private val options3Items = arrayListOf<ArrayList<ArrayList<String>>>()

    /**
     * The elements are typed Any because these lists go straight into
     * OptionsPickerView<Any>.setPicker. The listeners turn the chosen element back into text with
     * toString.
     */
    private val sexItems: ArrayList<Any> = arrayListOf()

    private val heightItems: ArrayList<Any> = arrayListOf()

    private val educationItems: ArrayList<Any> = arrayListOf()

    private val academicItems: ArrayList<Any> = arrayListOf()

    /**
     * Dispatches by view id. A null view gives a null id, which matches no branch, so nothing
     * happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            iv_back.id -> {
                finish()
            }
            tv_save.id -> {
                // Name, sex, city, birthday, height, education, academic and phone are required,
                // while email and QQ are optional. TextUtils.isEmpty only tests for a null or
                // zero-length string, so a value made only of spaces still passes.
                if (TextUtils.isEmpty(edit_name.text.toString()) || TextUtils.isEmpty(
                        edit_sex.text.toString()
                    ) || TextUtils.isEmpty(
                        edit_city.text.toString()
                    ) || TextUtils.isEmpty(edit_birthday.text.toString())
                    || TextUtils.isEmpty(edit_height.text.toString()) || TextUtils.isEmpty(
                        edit_education.text.toString()
                    ) || TextUtils.isEmpty(
                        edit_academic.text.toString()
                    ) || TextUtils.isEmpty(edit_phone.text.toString())
                ) {
                    // The only button has an empty handler, so it just dismisses the dialog. The
                    // return below keeps the screen open with the entered text intact.
                    val mAlertDialog =
                        AlertDialog.Builder(this).setTitle("请填写所有必填项目后保存")
                            .setNegativeButton("去填写") { _, _ -> }
                            .create()
                    mAlertDialog.show()
                    return
                }
                // Every write uses ?., so if ResumeConstants.userInfo is null all of these
                // assignments are skipped.
                ResumeConstants.userInfo?.name = edit_name.text.toString()
                ResumeConstants.userInfo?.sex = edit_sex.text.toString()
                ResumeConstants.userInfo?.city = edit_city.text.toString()
                ResumeConstants.userInfo?.birthday = edit_birthday.text.toString()
                ResumeConstants.userInfo?.height = edit_height.text.toString()
                ResumeConstants.userInfo?.education = edit_education.text.toString()
                ResumeConstants.userInfo?.academic = edit_academic.text.toString()
                ResumeConstants.userInfo?.phone = edit_phone.text.toString()
                // An empty email or QQ field leaves the value already on userInfo in place, so
                // clearing the field does not clear the stored value.
                if (!TextUtils.isEmpty(edit_email.text.toString())) {
                    ResumeConstants.userInfo?.email = edit_email.text.toString()
                }
                if (!TextUtils.isEmpty(edit_qq.text.toString())) {
                    ResumeConstants.userInfo?.qq = edit_qq.text.toString()
                }
                // The same object that initData reads from is serialised by ObjectUtil and stored
                // under this key.
                SharedPreUtil.putString(
                    "key_resume_user_obj",
                    ObjectUtil.object2String(ResumeConstants.userInfo)
                )
                finish()
                ToastUtil.showToast("保存成功")
            }
            rl_sex.id -> {
                showSexPicker()
            }
            rl_city.id -> {
                showCityPicker()
            }
            rl_birthday.id -> {
                showBirthdayPicker()
            }
            rl_height.id -> {
                showHeightPicker()
            }
            rl_education.id -> {
                showEducationPicker()
            }
            rl_academic.id -> {
                showAcademicPicker()
            }
        }
    }

    /**
     * Registers this activity as the one listener for back, save and the six picker rows. Name,
     * phone, email and QQ have no picker here.
     */
    override fun initView() {
        iv_back.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        rl_sex.setOnClickListener(this)
        rl_city.setOnClickListener(this)
        rl_birthday.setOnClickListener(this)
        rl_height.setOnClickListener(this)
        rl_education.setOnClickListener(this)
        rl_academic.setOnClickListener(this)
    }

    /**
     * Each call appends to the option lists without clearing them first. The field values come
     * from userInfo, and a null from ?. makes setText show an empty field.
     */
    override fun initData() {
        initJsonData()
        sexItems.add("男")
        sexItems.add("女")
        // The range 0..50 is inclusive and gives 51 labels: i = 0 gives "150cm" and i = 50 gives
        // "200cm".
        for (i in 0..50) {
            heightItems.add("${150 + i}cm")
        }
        educationItems.add("在读")
        educationItems.add("已毕业")
        academicItems.add("大专")
        academicItems.add("本科")
        academicItems.add("硕士")
        academicItems.add("博士")
        edit_name.setText(ResumeConstants.userInfo?.name)
        edit_sex.setText(ResumeConstants.userInfo?.sex)
        edit_city.setText(ResumeConstants.userInfo?.city)
        edit_birthday.setText(ResumeConstants.userInfo?.birthday)
        edit_height.setText(ResumeConstants.userInfo?.height)
        edit_education.setText(ResumeConstants.userInfo?.education)
        edit_academic.setText(ResumeConstants.userInfo?.academic)
        edit_phone.setText(ResumeConstants.userInfo?.phone)
        edit_email.setText(ResumeConstants.userInfo?.email)
        edit_qq.setText(ResumeConstants.userInfo?.qq)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_resume
    }

    /**
     * Builds the city and area lists in the same province order as the parsed beans, so
     * options2Items and options3Items line up with options1Items by index.
     */
    private fun initJsonData() {
        val jsonData = GetJsonDataUtil().getJson(this, "province.json")
        val jsonBean = parseData(jsonData)
        options1Items = jsonBean
        for (i in jsonBean.indices) {
            val cityList = arrayListOf<String>()
            val provinceAreaList = arrayListOf<ArrayList<String>>()
            for (c in jsonBean[i].cityList.indices) {
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)
                val cityAreaList = arrayListOf<String>()
                // For a city with no area list, one empty string is added so that index [p][c][0]
                // exists and the third column still has one row.
                if (jsonBean[i].cityList[c].area == null || jsonBean[i].cityList[c].area.size == 0) {
                    cityAreaList.add("")
                } else {
                    cityAreaList.addAll(jsonBean[i].cityList[c].area)
                }
                provinceAreaList.add(cityAreaList)
            }
            options2Items.add(cityList)
            options3Items.add(provinceAreaList)
        }
    }

    /**
     * Parses the text as a JSON array and converts each element to a JsonBean with Gson. Any
     * exception, such as malformed JSON or an element that fails to convert, is printed and ends
     * the loop. The entries parsed up to that point are returned, so a bad file gives a partial or
     * empty list instead of a crash.
     */
    fun parseData(result: String): ArrayList<JsonBean> {
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java) as JsonBean
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    /**
     * Builds a new picker on every tap. The listener maps the selected index back to an element of
     * sexItems.
     */
    private fun showSexPicker() {
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val tx = if (sexItems.size > 0) {
                        sexItems[options1]
                    } else {
                        ""
                    }
                    edit_sex.setText(tx.toString())
                }).setTitleText("性别选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()
        pvOptions.setPicker(sexItems)
        pvOptions.show()
    }

    /**
     * Formats with the default locale and time zone, so 5 March 1990 becomes "1990-03-05". The log
     * line records the chosen date in epoch milliseconds.
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示、
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    private fun showBirthdayPicker() {

        // The picker opens on the current date and time.
        val selectedDate = Calendar.getInstance()//系统当前时间


        val startDate = Calendar.getInstance()
        // Calendar.set(year, month, day) keeps the current time of day, so only the date fields of
        // the range bounds change.
        startDate.set(1970, Calendar.JANUARY, 1)

        val endDate = Calendar.getInstance()
        endDate.set(2019, Calendar.DECEMBER, 31)

        val pvTime = TimePickerBuilder(this,
            OnTimeSelectListener { date, _ ->
                edit_birthday.setText(getTime(date))
            })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setCancelText("取消")
            .setSubmitText("确定")
            .setContentTextSize(18)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(1.2f)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false)
            .setDividerColor(0xFF24AD9D.toInt())
            .build()
        pvTime.show()
    }

    private fun showCityPicker() {
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1, option2, options3, _ ->
                    //返回的分别是三个级别的选中位置
                    val opt1tx = if (options1Items.size > 0) {
                        options1Items[options1].getPickerViewText()
                    } else {
                        ""
                    }
                    // Checks that the chosen province has any cities before it reads index
                    // option2.
                    val opt2tx = if (options2Items.size > 0 && options2Items[options1].size > 0) {
                        options2Items[options1][option2]
                    } else {
                        ""
                    }
                    // the district is looked up but only province and city are shown
                    val opt3tx = if (options2Items.size > 0
                        && options3Items[options1].size > 0
                        && options3Items[options1][option2].size > 0
                    ) {
                        options3Items[options1][option2][options3]
                    } else {
                        ""
                    }
                    // Joins province and city with a middle dot, so province "A" and city "B" give
                    // "A·B". The area value opt3tx is not part of this text.
                    val tx = opt1tx + "·" + opt2tx
                    edit_city.setText(tx)
                }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()

        // Passes all three lists together. The picker uses options1 to pick the city list and both
        // indices to pick the area list, which is why initJsonData keeps the lists aligned.
        pvOptions.setPicker(options1Items, options2Items, options3Items) //三级选择器
        pvOptions.show()
    }

    private fun showHeightPicker() {
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val tx = if (heightItems.size > 0) {
                        // The index maps straight to a label, for example index 20 gives "170cm".
                        heightItems[options1]
                    } else {
                        ""
                    }
                    edit_height.setText(tx.toString())
                }).setTitleText("身高选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()

        pvOptions.setPicker(heightItems)
        pvOptions.show()
    }

    private fun showEducationPicker() {
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val tx = if (educationItems.size > 0) {
                        // The two fixed education labels from initData are chosen by index and
                        // written as text.
                        educationItems[options1]
                    } else {
                        ""
                    }
                    edit_education.setText(tx.toString())
                }).setTitleText("教育选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()

        pvOptions.setPicker(educationItems)
        pvOptions.show()
    }

    private fun showAcademicPicker() {
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    val tx = if (academicItems.size > 0) {
                        // Indices 0 to 3 select the four academic labels added in initData.
                        academicItems[options1]
                    } else {
                        ""
                    }
                    edit_academic.setText(tx.toString())
                }).setTitleText("学历选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()

        pvOptions.setPicker(academicItems)
        pvOptions.show()
    }

}
