/*
 * Adapts a title and two icon ints to the FlycoTabLayout CustomTabEntity interface.
 */
package com.zenledor.mm.skin_tyz.entities

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(private var title: String, private var selectedIcon: Int, private var unSelectedIcon: Int) : CustomTabEntity {

    /**
     * Each getter returns its constructor value unchanged, keeping selected and unselected icons
     * separate.
     */
    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

}
