/*
 * Carries no fields, so an instance signals only by its type.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class RefreshEvent
