/*
 * Edits one resume section of the current user, chosen by the "tag" extra. initData maps the tag
 * to a title. The save button writes the entered text into the matching SkinUser field, then
 * serializes the whole user under the same preference key MainActivity reads at start-up.
 */
package com.zenledor.mm.skin_tyz.activity

import android.text.TextUtils
import android.view.View

import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.core.SkinConstants
import kotlinx.android.synthetic.main.skin_activity_prefect.*

class SkinPerfectActivity :BaseActivity() {

    /**接收到的判断是那个界面*/
    private var tag: Int = 1

    override fun getLayoutID(): Int {
        return R.layout.skin_activity_prefect
    }

    override fun initData() {
        // The extra must be a string holding an integer; toInt throws on anything else. Values 1
        // to 5 pick the section, and any other number leaves the title unchanged.
        val tag = intent.getStringExtra("tag")
        this.tag= tag.toInt()

        when(this.tag){
            1-> tv_title.text = "教育背景"
            2-> tv_title.text = "实习经历"
            3-> tv_title.text = "校园经历"
            4-> tv_title.text = "技能爱好"
            5-> tv_title.text = "自我评价"
        }
    }

    override fun initView() {
        image_back.setOnClickListener(View.OnClickListener { finish() })

        tv_save.setOnClickListener(View.OnClickListener {
            val tempInfo = et_resume.text.toString()
            // Empty input shows a prompt and keeps the screen open without saving.
            if (TextUtils.isEmpty(tempInfo)){
                ToastUtil.showToast("请输入内容")
                return@OnClickListener
            }

            // Fields are set only when SkinConstants.userInfo is non-null; a tag outside 1 to 5
            // changes no field but still saves and closes.
            when(tag){
                1-> SkinConstants.userInfo?.education =  et_resume.text.toString()
                2-> SkinConstants.userInfo?.practise =  et_resume.text.toString()
                3-> SkinConstants.userInfo?.school =  et_resume.text.toString()
                4-> SkinConstants.userInfo?.skill =  et_resume.text.toString()
                5->SkinConstants.userInfo?.review =  et_resume.text.toString()
            }

            //储存
            SharedPreUtil.putString("key_skin_user_obj", ObjectUtil.object2String(SkinConstants.userInfo))
            ToastUtil.showToast("保存成功")
            finish()
        })
    }

}
