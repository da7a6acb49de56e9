/*
 * Holds one feed entry that Item.get decodes with Gson from its JSON string, filling each property
 * from the JSON key with the same name.
 */
package com.zenledor.android.thirdparties.feed

/**
 * Gson decodes the nested catInfo object and the tags array into CatInfo and Tag values in the
 * same pass.
 */
data class FeedData(
        val bigPicUrl: String,
        val brief: String,
        val catInfo: CatInfo,
        val clickDc: String,
        val createTime: String,
        val detailUrl: String,
        val dislikeReasons: List<Any>,
        val id: String,
        val ifImageNews: Int,
        val images: List<String>,
        val isTop: Int,
        val outerCate: String,
        val readCounts: Int,
        val readDc: String,
        val recommend: Int,
        val reportUrl: String,
        val showDc: String,
        val source: String,
        val tags: List<Tag>,
        val title: String,
        val updateTime: String
)
