/*
 * Mutable pair of a character string and its isQuestion flag; both fields can be reassigned.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class QuestionBean(
        var character: String,
        var isQuestion: Boolean
)
