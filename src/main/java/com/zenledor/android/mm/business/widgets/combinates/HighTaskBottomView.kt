/*
 * Inflates its own layout into itself, sets full parent width with content height in init, and
 * fillData then only puts the given text into the bottom label.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_high_task_bottom.view.*

class HighTaskBottomView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_high_task_bottom, this, true)
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        // A parent that adds this view with params of its own, as XML inflation does, replaces
        // these.
        layoutParams = params
    }

    fun fillData(content : String){
        tv_bottom.text = content
    }
}
