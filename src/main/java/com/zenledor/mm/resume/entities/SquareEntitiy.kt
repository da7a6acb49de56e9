/*
 * Holds seven text fields describing one listed person, each defaulting to empty, and is
 * Serializable.
 */
package com.zenledor.mm.resume.entities

import java.io.Serializable

class SquareEntitiy(
        var userName: String = "",
        var address: String = "",
        var price: String = "",
        var skill: String = "",
        var info: String = "",
        var skill2: String = "",
        var intro: String = ""
) : Serializable
