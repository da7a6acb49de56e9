/*
 * About screen with nothing to load; the back image just finishes the activity and returns to the
 * previous screen.
 */
package com.zenledor.mm.skin_tyz.activity

import android.view.View

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.skin_tyz.R
import kotlinx.android.synthetic.main.skin_activity_about.*

class SkinAboutActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.skin_activity_about
    }

    override fun initData() {
    }

    override fun initView() {
        image_back.setOnClickListener(View.OnClickListener { finish() })
    }

}
