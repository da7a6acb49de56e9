/*
 * Holds two stateless helpers. One reads a bundled asset file into a single string through the
 * application-wide context; the other builds random letter-and-digit strings of a requested
 * length.
 */
package com.zenledor.mm.resume.util

import com.zenledor.android.common.core.CommonApp

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.util.Random

object ResourceUtil {
    fun readAssetFile(fileName: String): String {
        var line: String?
        var inputStreamReader: InputStreamReader? = null
        var bf: BufferedReader? = null
        val context = CommonApp.getContext()
        val resource = context.resources
        val `is`: InputStream
        val builder = StringBuilder()
        try {
            `is` = resource.assets.open(fileName)
            inputStreamReader = InputStreamReader(`is`, "UTF-8")
            bf = BufferedReader(inputStreamReader)
            line = bf.readLine()
            // readLine strips line terminators, and lines are appended with no separator, so an
            // asset with lines "a" and "b" yields "ab".
            while (line != null) {
                builder.append(line)
                line = bf.readLine()
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (inputStreamReader != null) {
                inputStreamReader.close()
            }
            if (bf != null) {
                bf.close()
            }
        }
        return builder.toString()
    }

    private const val base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    fun getRandomString(length: Int): String {
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until length) {
            // nextInt(base.length) gives an index from 0 to 61, so each character is drawn
            // uniformly from base. A length of 0 or less skips the loop and gives an empty string.
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }
}
