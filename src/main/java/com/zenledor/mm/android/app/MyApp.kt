/*
 * Starts the app by setting up the common, business and third-party modules in a fixed order. It
 * also keeps the app's resources at a font scale of 1, so text size ignores the system font
 * setting. A configuration change with any scale other than 1 reads resources, which runs the
 * getResources override that rewrites the scale in place.
 */
package com.zenledor.mm.android.app

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources

import com.mcxiaoke.packer.helper.PackerNg
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.core.BusinessApp
import com.zenledor.android.thirdparties.core.ThirdPartiesApp

/**
 * App入口
 */
class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        /** 公共库初始化 */
        CommonApp.initCommon(this, PackerNg.getChannel(this))
        /** 业务模块必须在第三方初始化前 */
        BusinessApp.initNeedBeforeThirdParitiesInit()
        // 第三方库初始化
        ThirdPartiesApp.init(this)
        // The business module's remaining setup runs only once the third-party libraries are
        // ready.
        BusinessApp.init()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            // 避免字体大小受系统字体设置影响
            if (newConfig.fontScale != 1f) {
                // Reading the property only serves to run the getResources override below; the
                // value itself is discarded.
                resources
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources? {
        try {
            val resources = super.getResources()
            // 避免字体大小受系统字体设置影响
            if (resources != null && resources.configuration.fontScale != 1f) {
                val configuration = resources.configuration
                configuration.fontScale = 1f
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
            return resources
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.getResources()
    }
}
