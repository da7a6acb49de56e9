package com.zenledor.android.thirdparties.feed

import com.google.gson.Gson

data class Item(
        val data: String,
        val commentCounts: Int,
        val type: String
) {
    // Parses the JSON payload on every call
    fun get(): FeedData {
        // A new Gson is built each time; malformed data throws JsonSyntaxException.
        return Gson().fromJson(data, FeedData::class.javaObjectType)
    }
}
