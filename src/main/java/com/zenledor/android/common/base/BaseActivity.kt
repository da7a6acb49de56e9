/*
 * Subclasses supply the layout id and the two init hooks. EventBus registration happens in
 * onCreate before initView and initData run, so events posted from those hooks already reach this
 * screen.
 */
package com.zenledor.android.common.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus

/**
 * 所有页面的基类：设置布局后依次调用initView、initData
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    /** 返回true时在onCreate注册、onDestroy注销EventBus */
    open fun useEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutID())
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        initView()
        initData()
    }

    override fun onDestroy() {
        // useEventBus() is called again here, so it must return the same value as in onCreate for
        // this to undo the registration.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
