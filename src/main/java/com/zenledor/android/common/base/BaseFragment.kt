/*
 * Fragment counterpart of BaseActivity, with the work split across lifecycle steps. EventBus is
 * registered in onCreate, the layout is inflated in onCreateView, and the init hooks run in
 * onViewCreated. mViewCreated tracks whether the view currently exists, so it resets when the view
 * is destroyed while the fragment itself stays alive.
 */
package com.zenledor.android.common.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.greenrobot.eventbus.EventBus

/**
 * 所有Fragment的基类：视图创建后依次调用initView、initData
 */
abstract class BaseFragment : Fragment() {

    /** 视图是否已创建，initData之前为true */
    var mViewCreated = false

    abstract fun getLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    /** 返回true时在onCreate注册、onDestroy注销EventBus */
    open fun useEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewCreated = true
        initView()
        initData()
    }

    override fun onDestroyView() {
        mViewCreated = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
