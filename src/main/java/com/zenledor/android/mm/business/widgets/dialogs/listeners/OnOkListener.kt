/*
 * Declares a single no-argument callback, click, for an OK action.
 */
package com.zenledor.android.mm.business.widgets.dialogs.listeners

interface OnOkListener {

    fun click()

}
