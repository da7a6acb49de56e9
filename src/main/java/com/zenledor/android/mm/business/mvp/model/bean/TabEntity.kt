/*
 * Adapts a title and two icon values to the FlycoTabLayout CustomTabEntity interface, so one
 * entity describes each tab.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 *
 * TabLayout实体类
 *
 */
class TabEntity(private var title: String, private var selectedIcon: Int, private var unSelectedIcon: Int) : CustomTabEntity {

    /**
     * Icon values are returned as passed in, with no resource check.
     */
    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabTitle(): String = title

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
