/*
 * Shows the resume screen and routes edits to SkinPerfectActivity. Each of the five section
 * headers opens SkinPerfectActivity, and the tapped view's tag says which section to open.
 * fillData reads SkinConstants.userInfo in onResume rather than initView, so changes made on the
 * editing screen appear when the user returns. The header block is hidden when there is no network
 * at creation time.
 */
package com.zenledor.mm.skin_tyz.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.core.SkinConstants

class SkinResumeActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.skin_activity_skin_resume
    }

    override fun initData() {
    }

    @SuppressLint("MissingPermission")
    override fun initView() {
        // Connectivity is checked only once, so the header stays hidden even if the network comes
        // back while the screen is open.
        if (!NetworkUtils.isConnected()) {
            findViewById<LinearLayout>(R.id.ll_head).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_education_head).setOnClickListener { click(it) }
        findViewById<TextView>(R.id.tv_practise_head).setOnClickListener { click(it) }
        findViewById<TextView>(R.id.tv_school_head).setOnClickListener { click(it) }
        findViewById<TextView>(R.id.tv_skill_head).setOnClickListener { click(it) }
        findViewById<TextView>(R.id.tv_review_head).setOnClickListener { click(it) }
    }

    /**
     * One handler serves all five headers; only the view's tag tells SkinPerfectActivity which
     * section to edit.
     */
    private fun click(it: View) {
        val intent = Intent(this, SkinPerfectActivity::class.java)
        intent.putExtra("tag", it.tag.toString())
        startActivity(intent)
    }

    private fun fillData() {
        // With no logged-in user, the method returns before touching any view, so the layout's
        // default contents stay in place.
        val user = SkinConstants.userInfo ?: return
        val avatar = user.avatar ?: ""
        ImageLoader.loadImage(avatar, findViewById(R.id.image_avatar))
        findViewById<TextView>(R.id.tv_name).text = user.name

        var education = user.education
        // Only an empty string hides the view: "" gives GONE, but null gives `null == true`, which
        // is false, so the view stays VISIBLE with no text. The same rule holds for the four
        // fields below.
        findViewById<TextView>(R.id.tv_education).visibility = if (education?.isEmpty() == true) View.GONE else View.VISIBLE
        var practise = user.practise
        findViewById<TextView>(R.id.tv_practise).visibility = if (practise?.isEmpty() == true) View.GONE else View.VISIBLE
        var school = user.school
        findViewById<TextView>(R.id.tv_school).visibility = if (school?.isEmpty() == true) View.GONE else View.VISIBLE
        var skill = user.skill
        findViewById<TextView>(R.id.tv_skill).visibility = if (skill?.isEmpty() == true) View.GONE else View.VISIBLE
        var review = user.review
        findViewById<TextView>(R.id.tv_review).visibility = if (review?.isEmpty() == true) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.tv_education).text = user.education
        findViewById<TextView>(R.id.tv_practise).text = user.practise
        findViewById<TextView>(R.id.tv_school).text = user.school
        findViewById<TextView>(R.id.tv_skill).text = user.skill
        findViewById<TextView>(R.id.tv_review).text = user.review
    }

    /**
     * Calling fillData here, after super, refreshes the screen on first display and again on every
     * return from another activity.
     */
    override fun onResume() {
        super.onResume()
        fillData()
    }
}
