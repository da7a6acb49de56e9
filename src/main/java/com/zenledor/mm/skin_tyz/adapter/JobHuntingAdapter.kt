/*
 * Binds JobEntity rows into layout_job_item, filling avatar, name, location, relative post time,
 * intent and introduction. formatTime turns a millisecond timestamp string into a coarse age label
 * and can be called through the companion without an adapter.
 */
package com.zenledor.mm.skin_tyz.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.entities.JobEntity
import java.util.Date

class JobHuntingAdapter() : BaseQuickAdapter<JobEntity, BaseViewHolder>(R.layout.layout_job_item){

  companion object {
    /**
     * 一天的时间戳
     */
    const val ONE_DAY = 60 * 60 * 24 * 1000L
    private const val HOUR = 60 * 60 * 1000L
    private const val MINUTE = 60 * 1000L
    private const val ONE_MONTH = 30 * 24 * 60 * 60 * 1000L

    /**
     * Ages under one day give "今天", under 30 days whole days, otherwise whole 30-day months. For
     * example, 3 days old is 259200000 ms and gives "3天前", while 65 days gives 65/30 = 2 and
     * "2月前". Future timestamps come back unchanged. Strings that fail toLong also come back
     * unchanged and are logged.
     */
    fun formatTime(srcTime: String): String {
      var result: String
      try {
        val time = System.currentTimeMillis()
        val date = Date(time)
        val curTime = date.time - srcTime.toLong()
        if (curTime < 0) return srcTime
        when {
          curTime < HOUR || curTime < ONE_DAY -> result = "今天"
          curTime < ONE_MONTH -> {
            var day = (curTime / ONE_DAY).toInt()
            day = if (day < 1) 1 else day
            result = day.toString() + "天前"
          }
          else -> {
            var month = (curTime / ONE_MONTH).toInt()
            month = if (month < 1) 1 else month
            result = month.toString() + "月前"
          }
        }
      } catch (e: Exception) {
        result = srcTime
        LogUtil.e(e)
      }
      return result
    }
  }

  override fun convert(helper: BaseViewHolder?, item: JobEntity?) {
    if (helper != null) {
      // Only an empty avatar string uses the bundled default; any other value, a missing one
      // included, is passed to ImageLoader.
      if (item?.avatar != "") {
        ImageLoader.loadImage(item?.avatar ?: "",helper.getView(R.id.iv_avatar))
      } else {
        helper.setImageResource(R.id.iv_avatar,R.drawable.skin_default_avatar)
      }
      helper.setText(R.id.tv_user_name,item?.name)
      helper.setText(R.id.tv_location,"地点：" + item?.province + item?.city + item?.area)
      // A missing time falls back to now, which formatTime labels "今天".
      helper.setText(R.id.tv_time,formatTime(item?.time ?: System.currentTimeMillis().toString()))
      helper.setText(R.id.tv_intent,"求职意向：" + item?.intent)
      helper.setText(R.id.tv_des,"自我介绍：" + (item?.introduction ?: null))
    }
  }
}
