/*
 * Converts a serializable object to a Base64 string and back, so that objects can be kept as text.
 * object2String serializes the object into an in-memory buffer with ObjectOutputStream and then
 * Base64-encodes the bytes. string2Object undoes both steps. Null becomes the empty string, and
 * the empty string becomes null. Serialization failures are printed and give an empty string or
 * null.
 */
package com.zenledor.android.common.async.io

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * object2String 将对象写到 ObjectOutputStream 中，然后用 Base64 编码为字符串
 */

// object -> byte[] -> Base64 -> String
object ObjectUtil {

    fun object2String(`object`: Any?): String {
        // 可以输出序列化对象
        if (`object` == null) {
            // Null becomes the empty string, and string2Object turns the empty string back into
            // null.
            return ""
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        var objectOutputStream: ObjectOutputStream? = null
        var objectString = ""

        try {
            objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            // If the object is not Serializable, writeObject throws NotSerializableException, an
            // IOException, so the returned string stays empty.
            objectOutputStream.writeObject(`object`)

            val bytes = byteArrayOutputStream.toByteArray()
            // Base64.DEFAULT inserts line breaks into long output, and decoding with DEFAULT in
            // string2Object accepts them.
            objectString = String(Base64.encode(bytes, Base64.DEFAULT))

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (null != objectOutputStream) {
                objectOutputStream.close()
            }
        }

        return objectString
    }

    fun string2Object(objectString: String): Any? {
        // 可以还原序列化对象
        if (objectString.isEmpty()) {
            return null
        }

        // Malformed Base64 throws IllegalArgumentException here, outside the try block, so the
        // exception reaches the caller.
        val objectBytes = Base64.decode(objectString.toByteArray(), Base64.DEFAULT)

        val byteArrayInputStream = ByteArrayInputStream(objectBytes)
        var objectInputStream: ObjectInputStream? = null
        var `object`: Any? = null

        try {
            objectInputStream = ObjectInputStream(byteArrayInputStream)
            // Any failure here, such as a class that cannot be found during reading, is caught
            // below and leaves the result null.
            `object` = objectInputStream.readObject()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (null != objectInputStream) {
                objectInputStream.close()
            }
        }

        return `object`
    }

}
