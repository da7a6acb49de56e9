/*
 * Holds one tag of a feed entry, which Gson decodes into FeedData.tags.
 */
package com.zenledor.android.thirdparties.feed

data class Tag(
        val id: Int, val text: String
)
