/*
 * Carries one nullable title string, the event's only field.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class WebPageEvent(val title: String?)
