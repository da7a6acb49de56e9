/*
 * Shows one HomeEntity passed in the launching Intent, either as a news-style article or as a job
 * posting, chosen by the "record" extra. initView fills the shared layout for the chosen mode,
 * hides the other mode's views and sets the action button's text from SkinDbHelper. In news mode
 * the article HTML is shown at once, then parsed again on a background coroutine that downloads
 * its image and posts the new text back to the UI thread. The action button stores the entity with
 * status "2" through the same helper and closes the screen; in job mode it first needs a network
 * connection and a logged-in user.
 */
package com.zenledor.mm.skin_tyz.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.entities.HomeEntity
import com.zenledor.mm.skin_tyz.util.SkinDbHelper
import java.io.Serializable
import java.net.URL
import kotlinx.android.synthetic.main.skin_activity_skin_detail.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SkinDetailActivity : BaseActivity() {

    /**
     * Created on first use, which is the SkinDbHelper calls inside initView and the button
     * listener.
     */
    private val mDbHelper: SkinDbHelper by lazy { SkinDbHelper() }

    /**
     * The launching Intent must carry a HomeEntity under "model"; the cast runs lazily on first
     * access in initView, so a missing or wrongly typed extra fails there.
     */
    private val homeEntity by lazy { intent.getSerializableExtra("model") as HomeEntity }
    /**
     * True only when the "record" extra is exactly "1"; a missing extra or any other value gives
     * job mode.
     */
    private val mShowingNews by lazy { intent.getStringExtra("record") == "1" }

    override fun getLayoutID() = R.layout.skin_activity_skin_detail

    /**
     * Fills views in this order: text and mode-specific content, visibility for both modes, the
     * database write, the action button state, and finally click listeners that do not depend on
     * the entity.
     */
    @SuppressLint("MissingPermission", "SetTextI18n")
    override fun initView() {

        homeEntity?.let { data ->

            tv_detail_name.text = data.title
            tv_detail_time.text = data.jobDate

            // News mode uses its own content, like counters and a related item; the else branch
            // fills the job fields that the news branch leaves empty.
            if (mShowingNews) {
                tv_detail_title.text = "详情"
                // First parse has no ImageGetter, so text appears immediately without downloading
                // the picture.
                var newsDetail = Html.fromHtml(
                    "<p style=\\\"margin-bottom: 40px;\\\"><span style=\\\"font-size:24px; line-height: 40px;\\\">　　每年的国庆节都会有7天的小短假，不管是学生还是出来工作的社会人，在这个时候都会想着去旅游或者是回家。随着去旅游的人越来越多，服务行业在这个黄金时期会需要大量的兼职短期工，这样商家也能节省很多自己的用工成本，那么对于一些不回家或者是不出去旅游的小伙伴来说，国庆就是做兼职赚钱的好机会。但是也会有人问国庆兼职学生一天多少钱？有三倍工资吗？在接下来兼职猫小编将会来和大家详细的介绍一下十一短期工工资，希望对大家有帮助哦。</span></p><p style=\\\"margin-bottom: 40px;\\\"></p><div style=\\\"text-align:center;\\\"><span style=\\\"font-size:14px; line-height: 40px;\\\"><img src=\\\"http://img.jianzhimao.com/message/132/20190822115337_912.png\\\" width=\\\"500\\\" height=\\\"338\\\" alt></span></div><span style=\\\"font-size:14px; line-height: 40px;\\\">　　不同的城市地区，薪资都多少都会有点区别，一线城市的时薪会比二三线城市的会搞一点，所有的兼职都有酬劳，只不过不同的兼职任务，他的酬劳会有高低之分，至于能够获得多少要看自己，也许有些人在一天可以得到50块钱，还有些人可以得500。?<br>　　在这里兼职猫小编以广州为例子为大家举例一下，2018年国庆兼职大概一天的工资是在120-150元/天，和日常兼职的工资是差不多，没有太大的区别，不过如果是在饮食行业，那么十一高峰期人流量会不小，对比平时来说也会辛苦一点的哦。<br></span><p style=\\\"margin-bottom: 40px;\\\"></p><p style=\\\"margin-bottom: 40px;\\\"><span style=\\\"font-size:14px; line-height: 40px;\\\"></span></p>"
                )

                tv_detail_desc.text = newsDetail
                tv_detail_title.setLineSpacing(ConvertUtils.dp2px(3f).toFloat(), 1f);

                // Parse again with images loaded off the main thread, then show the result
                GlobalScope.launch {
                    // This overload calls getDrawable on the coroutine's background thread for
                    // every img tag, so the blocking network read below stays off the main thread.
                    newsDetail = Html.fromHtml(
                        "<p style=\\\"margin-bottom: 40px;\\\"><span style=\\\"font-size:24px; line-height: 40px;\\\">　　每年的国庆节都会有7天的小短假，不管是学生还是出来工作的社会人，在这个时候都会想着去旅游或者是回家。随着去旅游的人越来越多，服务行业在这个黄金时期会需要大量的兼职短期工，这样商家也能节省很多自己的用工成本，那么对于一些不回家或者是不出去旅游的小伙伴来说，国庆就是做兼职赚钱的好机会。但是也会有人问国庆兼职学生一天多少钱？有三倍工资吗？在接下来兼职猫小编将会来和大家详细的介绍一下十一短期工工资，希望对大家有帮助哦。</span></p><p style=\\\"margin-bottom: 40px;\\\"></p><div style=\\\"text-align:center;\\\"><span style=\\\"font-size:14px; line-height: 40px;\\\"><img src=\\\"http://img.jianzhimao.com/message/132/20190822115337_912.png\\\" width=\\\"500\\\" height=\\\"338\\\" alt></span></div><span style=\\\"font-size:14px; line-height: 40px;\\\">　　不同的城市地区，薪资都多少都会有点区别，一线城市的时薪会比二三线城市的会搞一点，所有的兼职都有酬劳，只不过不同的兼职任务，他的酬劳会有高低之分，至于能够获得多少要看自己，也许有些人在一天可以得到50块钱，还有些人可以得500。?<br>　　在这里兼职猫小编以广州为例子为大家举例一下，2018年国庆兼职大概一天的工资是在120-150元/天，和日常兼职的工资是差不多，没有太大的区别，不过如果是在饮食行业，那么十一高峰期人流量会不小，对比平时来说也会辛苦一点的哦。<br></span><p style=\\\"margin-bottom: 40px;\\\"></p><p style=\\\"margin-bottom: 40px;\\\"><span style=\\\"font-size:14px; line-height: 40px;\\\"></span></p>",
                        object : Html.ImageGetter {
                            override fun getDrawable(source: String?): Drawable {

                                // The src value still carries its escaped quotes at both ends
                                val drawable = try {
                                    // For a value such as \"abc\" (length 7), substring(2, 5)
                                    // leaves abc; a null source gives a null URL argument and
                                    // falls into the catch.
                                    val url = URL(source?.substring(2, source.length - 2))
                                    // use closes the stream even when decoding throws.
                                    url.openStream().use { Drawable.createFromStream(it, "") }
                                } catch (e: Exception) {
                                    null
                                } ?: return ColorDrawable(Color.TRANSPARENT)
                                // Scales the image to the screen width less 20dp and keeps its
                                // aspect ratio: width 1020 and an intrinsic size of 400x200 give a
                                // height of 510.
                                val width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20f)

                                drawable.setBounds(
                                    0,
                                    0,
                                    width,
                                    (width * drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth.toFloat()).toInt()
                                )

                                return drawable
                            }
                        },
                        null
                    )

                    // Views may only be changed on the main thread, so the new text and the line
                    // spacing are applied there.
                    runOnUiThread {
                        tv_detail_desc.text = newsDetail
                        tv_detail_title.setLineSpacing(ConvertUtils.dp2px(3f).toFloat(), 1f);
                    }
                }

                tv_detail_hot_progress.text = "热度 " + data.hotProgress

                cb_detail_like.text = "  有用 " + data.likeCount
                // Only the in-memory entity and the label change; nothing is written to
                // SkinDbHelper here.
                cb_detail_like.setOnCheckedChangeListener { _, isChecked ->

                    if (!isChecked) {
                        data.likeCount--
                    } else {
                        data.likeCount++
                    }
                    cb_detail_like.text = "  有用 " + data.likeCount
                }

                // The related item's views are only filled and made clickable when this extra is
                // present.
                intent.getSerializableExtra("model_related")?.let { model ->
                    val relatedData = model as HomeEntity

                    ll_container.setOnClickListener {
                        // Opens a new copy of this screen in news mode with the roles swapped: the
                        // related item becomes "model" and the current one becomes
                        // "model_related", so each can link back to the other.
                        val intent = Intent(this, SkinDetailActivity::class.java)
                        intent.putExtra("model", model)
                        intent.putExtra("model_related", data as Serializable)
                        intent.putExtra("record", "1")
                        startActivity(intent)
                    }
                    tv_title.text = relatedData.title
                    // The related card reuses this article's parsed text as its description.
                    tv_desc.text = newsDetail

                    cb_like.text = "  有用 " + relatedData.likeCount
                    cb_like.setOnCheckedChangeListener { _, isChecked ->

                        if (!isChecked) {
                            relatedData.likeCount--
                        } else {
                            relatedData.likeCount++
                        }
                        cb_like.text = "  有用 " + relatedData.likeCount
                    }
                }

            } else {
                tv_detail_title.text = "职位详情"
                ImageLoader.loadImage(data.logo, image_detail_icon)
                tv_detail_company.text = data.comName
                tv_detail_price.text = data.jobMoney
                tv_detail_address.text = data.jobPosition
                tv_detail_bachelor.text = data.jobAcademic
                tv_detail_week.text = data.jobTimeWeek
                tv_detail_zz.text = data.jobTimeDesc
                tv_detail_title2.text = data.comName
                tv_detail_num.text = data.comNum
                tv_detail_jd.text = data.jobDetail
            }

            // Job-only views are GONE in news mode, and the like row and the related container are
            // shown only in news mode.
            tv_detail_company.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_price.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_address.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_bachelor.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_week.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_zz.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_title2.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_num.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            tv_detail_jd.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            detail_divider_1.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            detail_divider_2.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            detail_divider_3.visibility = if (mShowingNews) View.GONE else View.VISIBLE

            rl_detail_info.visibility = if (mShowingNews) View.GONE else View.VISIBLE
            ll_detail_like.visibility = if (mShowingNews) View.VISIBLE else View.GONE
            ll_container.visibility = if (mShowingNews) View.VISIBLE else View.GONE

            // Passes the entity with status "1" on every open in either mode, before the status
            // "2" lookup below.
            mDbHelper.insertAppToDbIfNeeded(data, "1")

            // The lookup is by title and status "2", the same status the button listener stores,
            // so once an item is stored the button shows a done label and is disabled.
            if(mShowingNews) {
                if (mDbHelper.isRecordExistsByIdAndStatus(data.title, "2")) {
                    tv_detail_resume.text = "已收藏"
                    tv_detail_resume.isEnabled = false
                } else {
                    tv_detail_resume.text = "收藏"
                    tv_detail_resume.isEnabled = true
                }
            }else {
                if (mDbHelper.isRecordExistsByIdAndStatus(data.title, "2")) {
                    tv_detail_resume.text = "简历已投递，请等待HR答复"
                    tv_detail_resume.isEnabled = false
                } else {
                    tv_detail_resume.text = "投递简历"
                    tv_detail_resume.isEnabled = true
                }
            }

        }

        // Both modes store the entity with status "2" and finish; the toast is shown before the
        // write.
        tv_detail_resume.setOnClickListener {
            if (mShowingNews) {

                homeEntity?.let {
                    ToastUtil.showToast("收藏成功")
                    mDbHelper.insertAppToDbIfNeeded(it, "2")
                    finish()
                }
            } else {
                // Only job mode needs network and login; the news path stores without these
                // checks.
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToast("请先打开网络连接")
                    return@setOnClickListener
                }
                // Login state comes from SkinConstants.userInfo being non-null.
                if (SkinConstants.userInfo != null) {

                    homeEntity?.let {
                        ToastUtil.showToast("投递成功")
                        mDbHelper.insertAppToDbIfNeeded(it, "2")
                        finish()
                    }
                } else {
                    ToastUtil.showToast("请先登录")
                }
            }
        }

        image_back.setOnClickListener {
            finish()
        }

        // Starts MainActivity without finishing this screen, so it stays in the back stack.
        tv_home.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun initData() {
    }
}
