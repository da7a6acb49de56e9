/*
 * Shows a SquareEntitiy passed as the serializable "model" extra: its user name, address, price,
 * info and intro go into text views, and its skill2 string is split into tags.
 */
package com.zenledor.mm.resume.activity

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.entities.SquareEntitiy

import kotlinx.android.synthetic.main.activity_detail.*

/**
 * 详情页面
 */
class DetailActivity: BaseActivity() {
    private val model by lazy {
        intent.getSerializableExtra("model") as SquareEntitiy
    }
    override fun getLayoutID(): Int {
        return R.layout.activity_detail
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        model?.run {
            tv_user.text = model!!.userName
            tv_address.text = model!!.address
            tv_price.text = model!!.price
            // skill2 is split on the Chinese enumeration comma 、, so "A、B" becomes the two tags A
            // and B.
            taglayout.setTags(model!!.skill2.split("、"))
            tv_info.text = model!!.info
            tv_intro.text = model!!.intro
        }
    }

    override fun initData() {
    }
}
