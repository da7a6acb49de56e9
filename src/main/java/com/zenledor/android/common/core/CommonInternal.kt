/*
 * Sets up the shared third-party libraries once, through initLibraries, which depends on
 * CommonApp.app already being available. It works in a fixed order: it plants a Timber debug tree,
 * calls NetworkUtil, registers the generated ARouter route tables by reflection, initializes
 * ARouter, then installs activity lifecycle callbacks and LeakCanary. The SmartRefreshLayout
 * defaults are set on the RxJava single scheduler, after initLibraries has returned. An error or
 * completion from that step is only logged.
 */
package com.zenledor.android.common.core

import android.annotation.SuppressLint
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.squareup.leakcanary.LeakCanary
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.LogUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * 组件内部使用，负责各种第三方框架的统一初始化
 */

internal class CommonInternal {

    /**
     * The Disposable returned by subscribe is discarded, so the background setup cannot be
     * cancelled once started.
     */
    @SuppressLint("CheckResult")
    fun initLibraries() {
        Timber.plant(Timber.DebugTree())
        NetworkUtil.refreshOutNetIP()
        // Must come before ARouter.init so the route tables are already registered when ARouter
        // initializes.
        registerRoutes()
        ARouter.init(CommonApp.app)
        CommonApp.app.registerActivityLifecycleCallbacks(ActivityLifecycleCallbackImpl())
        LeakCanary.install(CommonApp.app)
        // The Observable<Void> never emits an item, so the onNext lambda below stays empty and
        // only the error or complete callback fires.
        Observable.create<Void> {
            setupDefaultRefreshLayout()
            it.onComplete()
        }.subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .subscribe({
                }, {
                    // setupDefaultRefreshLayout catches Exception itself, so this handler only
                    // sees throwables that escape that catch.
                    LogUtil.e(it)
                }, {
                    LogUtil.i("libraries异步初始化完成...")
                })

    }

    /**
     * 注册kapt生成的路由表（ARouter的register插件在打包时做的事），init之前调用
     */
    private fun registerRoutes() {
        // getDeclaredMethod throws if LogisticsCenter has no such private method, and nothing here
        // catches it, so initLibraries would stop before ARouter.init.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // Each suffix is joined to the fixed package prefix, so "Root$$app" becomes
        // "com.alibaba.android.arouter.routes.ARouter$$Root$$app". The null receiver works because
        // register is invoked as a static method.
        arrayOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Providers\$\$app").forEach {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it")
        }
    }

    /**
     * 配置smart refresh layout header与footer创建器及默认文案
     */
    private fun setupDefaultRefreshLayout() {
        try {
            // The creator builds a new ClassicsHeader for each call, so every header gets its own
            // instance with these sizes and the 200 ms finish duration.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, _ ->
                return@DefaultRefreshHeaderCreator ClassicsHeader(context).also {
                    //指定为经典Header
                    it.setEnableLastTime(false)
                    it.setTextSizeTitle(12f)
                    it.setDrawableProgressSize(15f)
                    it.setDrawableArrowSize(15f)
                    it.setFinishDuration(200)
                }
            })
            SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, _ ->
                return@DefaultRefreshFooterCreator ClassicsFooter(context).also {
                    it.setTextSizeTitle(12f)
                    it.setDrawableArrowSize(15f)
                    it.setDrawableProgressSize(15f)
                    it.setFinishDuration(200)
                }
            })

            //footer文本配置
            ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多"
            // These are static fields, so the text applies to the ClassicsFooter class as a whole
            // rather than to one footer instance.
            ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载"
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新..."
            ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载..."
            ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成"
            ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败"
            ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了"

            //header文本配置
            ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新"
            ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新..."
            ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载..."
            ClassicsHeader.REFRESH_HEADER_RELEASE	= "释放立即刷新"
            ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成"
            ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败"
            ClassicsHeader.REFRESH_HEADER_SECONDARY = "释放进入二楼"
            ClassicsHeader.REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm"
        } catch (e: Exception) {
            // An exception stops the remaining assignments, so creators or texts after the failing
            // line keep the library defaults.
            LogUtil.e(e)
        }

    }
}
