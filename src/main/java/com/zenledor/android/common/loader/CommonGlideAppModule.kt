/*
 * Configures the app's generated Glide instance: scanning the manifest for Glide modules is turned
 * off, and the in-memory resource cache is given a fixed size.
 */
package com.zenledor.android.common.loader

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CommonGlideAppModule : AppGlideModule() {

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 1024 * 1024 * 10 = 10,485,760 bytes; beyond this the LRU cache evicts the least recently
        // used resources.
        val memoryCacheSizeBytes = 1024 * 1024 * 10 // 10mb
        builder.setMemoryCache(LruResourceCache(memoryCacheSizeBytes.toLong()))
    }
}
