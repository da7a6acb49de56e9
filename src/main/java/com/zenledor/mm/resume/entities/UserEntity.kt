/*
 * Holds a user's profile details as mutable strings that start empty but may be set to null, and
 * is Serializable.
 */
package com.zenledor.mm.resume.entities

import java.io.Serializable

class UserEntity : Serializable {

    var avatar: String? = ""
    var name: String? = ""
    var sex: String? = ""
    var city: String? = ""
    var birthday: String? = ""
    var height: String? = ""
    var education: String? = ""
    var academic: String? = ""
    var phone: String? = ""
    var email: String? = ""
    var qq: String? = ""
}
