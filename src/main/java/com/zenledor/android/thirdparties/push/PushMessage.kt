/*
 * Wraps a JPush custom message or a notification in one type with id, title, content and extra
 * fields; notificationID stays 0 for custom messages.
 */
package com.zenledor.android.thirdparties.push

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage

class PushMessage() {

    var id: String = ""
    var title: String = ""
    var content: String = ""
    var extra_params: String = ""
    var notificationID: Int = 0

    constructor(message: CustomMessage) : this() {
        id = message.messageId
        title = message.title
        content = message.message
        extra_params = message.extra
    }

    constructor(message: NotificationMessage) : this() {
        id = message.msgId
        title = message.notificationTitle
        content = message.notificationContent
        extra_params = message.notificationExtras
        notificationID = message.notificationId
    }

    override fun toString(): String {
        return "PushMessage(id='$id', title='$title', content='$content', extra_params='$extra_params', notificationID=$notificationID)"
    }

    /**
     * Equality and hash both rest on id alone, so two messages with the same id match in sets and
     * maps even when their other fields differ.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is PushMessage) {
            return other.id == id
        }
        return super.equals(other)
    }
}
