package com.zenledor.mm.resume.util

import android.content.Context

/**
 * Reads a whole asset file as UTF-8 text.
 */
class GetJsonDataUtil {
    fun getJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }
}
