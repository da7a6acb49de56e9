/*
 * Holds one job record as ten string fields, each defaulting to empty, and is Serializable as a
 * whole.
 */
package com.zenledor.mm.skin_tyz.entities

import java.io.Serializable

data class JobEntity(var name: String = "", var avatar: String = "", var time: String = "", var intent: String = "",
                     var introduction: String = "", var province: String = "", var city: String = "", var area: String = "",
                     var salary: String = "", var contact: String = "") : Serializable
