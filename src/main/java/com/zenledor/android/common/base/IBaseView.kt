/*
 * Marker interface for views that presenters attach to; it declares no members.
 */
package com.zenledor.android.common.base

interface IBaseView
