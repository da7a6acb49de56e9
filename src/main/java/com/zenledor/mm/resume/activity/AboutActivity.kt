/*
 * Shows the app name and the version of the installed package, with a back button that closes the
 * screen; it loads no data of its own.
 */
package com.zenledor.mm.resume.activity

import android.widget.ImageView
import android.widget.TextView

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R

/**
 * 关于我们
 */
class AboutActivity: BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_name).setText(R.string.app_name)
        val version = findViewById<TextView>(R.id.tv_version)
        // The version name comes from the package info of this app's own package.
        version.text = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }
}
