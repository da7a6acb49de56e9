/*
 * Pairs an integer category id with a name, compared by value.
 */
package com.zenledor.android.thirdparties.feed

data class CatInfo(val id: Int, val name: String)
