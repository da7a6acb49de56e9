/*
 * Holds nine shared string settings, five of them URL fields, and all are non-null with no
 * defaults, so each must be supplied at construction.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Common (
        val boxUrl: String,
        val couponUrl: String,
        val inviteContent: String,
        val newsUrl: String,
        val qqCSR: String,
        val tuiaUrl: String,
        val welfareUrl: String,
        val wxCSR: String,
        val crossword: String
)
