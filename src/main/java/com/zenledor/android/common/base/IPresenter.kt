/*
 * Presenter contract that binds a view through attach and releases it through detach; it is
 * contravariant in V.
 */
package com.zenledor.android.common.base

interface IPresenter<in V : IBaseView> {
    fun attach(view: V)

    fun detach()
}
