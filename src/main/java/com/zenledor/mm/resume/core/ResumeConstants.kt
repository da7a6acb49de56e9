/*
 * Holds the current user in a mutable process-wide field, along with a key string for a user
 * object.
 */
package com.zenledor.mm.resume.core

import com.zenledor.mm.resume.entities.UserEntity

object ResumeConstants {

    var userInfo: UserEntity? = null
    const val KEY_SKIN_USER_OBJ = "key_resume_user_obj"
}
