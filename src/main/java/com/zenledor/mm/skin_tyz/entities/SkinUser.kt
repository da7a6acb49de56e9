/*
 * Holds a user profile as nullable string properties that start empty rather than null;
 * Serializable.
 */
package com.zenledor.mm.skin_tyz.entities

import java.io.Serializable

class SkinUser : Serializable {
    var avatar: String? = ""
    var name: String? = ""
    var education: String? = ""
    var practise: String? = ""
    var school: String? = ""
    var skill: String? = ""
    var review: String? = ""
    var openId: String? = ""
}
