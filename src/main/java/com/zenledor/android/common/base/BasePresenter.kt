/*
 * Base MVP presenter that holds the attached view and a CompositeDisposable for its Rx
 * subscriptions. attach sets the view, and detach clears it and disposes every subscription added
 * so far. checkViewAttach throws when no view is attached.
 */
package com.zenledor.android.common.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<V : IBaseView> : IPresenter<V> {

    var mRootView: V? = null
        @JvmName("rootView") get
        private set

    fun getMRootView(): V? = mRootView

    private var mCompositeDisposable = CompositeDisposable()

    override fun attach(view: V) {
        mRootView = view
    }

    override fun detach() {
        mRootView = null
        if (!mCompositeDisposable.isDisposed) {
            // A disposed CompositeDisposable disposes anything added later straight away, so
            // subscriptions added after detach do not stay alive.
            mCompositeDisposable.dispose()
        }
    }

    val isViewAttached: Boolean
        @JvmName("viewAttached") get() = mRootView != null

    fun isViewAttached(): Boolean = isViewAttached

    fun checkViewAttach() {
        if (!isViewAttached) {
            throw MvpViewNotAttachException()
        }
    }

    fun addDisposable(dis: Disposable) {
        mCompositeDisposable.add(dis)
    }

    private class MvpViewNotAttachException : RuntimeException("Please call IPresenter.attachView(IBaseView) before " + "requesting data to the IPresenter")
}
