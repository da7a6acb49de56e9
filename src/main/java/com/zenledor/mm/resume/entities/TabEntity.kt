/*
 * Adapts a title and two icon resource ids to the tab layout library's CustomTabEntity interface
 * for one tab.
 */
package com.zenledor.mm.resume.entities

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(
        private val title: String,
        private val selectedIcon: Int,
        private val unSelectedIcon: Int
) : CustomTabEntity {

    override fun getTabTitle() = title

    override fun getTabSelectedIcon() = selectedIcon

    override fun getTabUnselectedIcon() = unSelectedIcon
}
