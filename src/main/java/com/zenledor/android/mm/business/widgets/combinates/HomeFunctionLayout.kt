package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * 首页功能菜单：一排入口，点击在网页容器中打开对应的活动页
 */
class HomeFunctionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        setBackgroundColor(context.resources.getColor(R.color.color_ffffff))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(56f))
        addFunction("磨盘任务", BusinessConstants.HOME_FRAME_AD_URL_DM)
        addFunction("阅读领红包", BusinessConstants.PACKET_URL_DM)
        addFunction("福利中心", BusinessConstants.WELFARE_CENTER_URL_DM)
    }

    /**
     * Each entry takes an equal share of the row.
     */
    private fun addFunction(title: String, url: String) {
        val textView = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(context.resources.getColor(R.color.color_333333))
            setOnClickListener {
                ARouter.getInstance().build("/business/WebActivity")
                    .withString("web_fragment_url_key", url)
                    .navigation(context)
            }
        }
        addView(textView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }
}
