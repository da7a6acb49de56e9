/*
 * Groups a city's code and name with its list of Area entries.
 */
package com.zenledor.mm.skin_tyz.entities

data class City(val area: List<Area>,
                val code: String,
                val name: String)
