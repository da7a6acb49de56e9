/*
 * Holds a code and display name pair, nested inside City.area lists.
 */
package com.zenledor.mm.skin_tyz.entities

data class Area(val code: String,
                val name: String)
