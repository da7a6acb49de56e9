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

/**
 * 首页功能菜单：一排入口，点击跳转到对应的玩法页面
 */
class HomeFunctionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        setBackgroundColor(context.resources.getColor(R.color.color_ffffff))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(56f))
        addFunction("每日签到", "/business/SignTaskActivity")
        addFunction("幸运转盘", "/business/TurntableLotteryActivity")
        addFunction("刮刮乐", "/business/GglActivity")
        addFunction("猜成语", "/business/IdiomActivity")
    }

    /**
     * Each entry takes an equal share of the row.
     */
    private fun addFunction(title: String, path: String) {
        val textView = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(context.resources.getColor(R.color.color_333333))
            setOnClickListener {
                ARouter.getInstance().build(path).navigation(context)
            }
        }
        addView(textView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }
}
