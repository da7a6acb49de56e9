/*
 * Outermost level: a code and name over a list of City entries.
 */
package com.zenledor.mm.skin_tyz.entities

data class CityEntity(val city: List<City>,
                      val code: String,
                      val name: String)
