/*
 * Read-only record of a square listing; every field is non-null, and only height is numeric.
 */
package com.zenledor.mm.resume.entities

data class SquareBean(
    val age: String,
    val city: String,
    val education: String,
    val height: Int,
    val intro: String,
    val location: String,
    val salary: String,
    val type1: String,
    val type2: String,
    val user: String
)
