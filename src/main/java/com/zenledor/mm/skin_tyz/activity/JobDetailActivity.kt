/*
 * Displays one job entry that arrives as a Serializable "model" extra in the launching intent.
 * initView fills the avatar, name, formatted time, location, intent, introduction, salary and
 * contact views from it.
 */
package com.zenledor.mm.skin_tyz.activity

import android.annotation.SuppressLint
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.adapter.JobHuntingAdapter
import com.zenledor.mm.skin_tyz.entities.JobEntity
import kotlinx.android.synthetic.main.skin_activity_job_detail.*

class JobDetailActivity : BaseActivity() {
  override fun getLayoutID(): Int {
    return R.layout.skin_activity_job_detail
  }

  @SuppressLint("SetTextI18n")
  override fun initView() {
    iv_back.setOnClickListener {
      this.finish()
    }
    val obj = intent.getSerializableExtra("model")
    // The cast throws if the extra is missing or is not a JobEntity, so every caller must supply
    // it.
    val model = obj as JobEntity
    ImageLoader.loadImage(model.avatar, iv_avatar)
    tv_user_name.text = model.name
    tv_time.text = JobHuntingAdapter.formatTime(model.time)
    // Province, city and area are joined with no separator between them.
    tv_location.text = model.province + model.city + model.area
    tv_intent.text = model.intent
    tv_des.text = model.introduction
    // Appends a per-hour yuan unit to the raw salary text.
    tv_salary.text = model.salary + " 元/时"
    tv_contact.text = model.contact

  }

  override fun initData() {

  }
}
