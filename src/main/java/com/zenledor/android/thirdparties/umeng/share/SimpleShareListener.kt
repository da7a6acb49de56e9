/*
 * Implements every ShareListener callback by writing an info log under the tag SimpleShareListener
 * with the platform and, for errors, the Throwable's message.
 */
package com.zenledor.android.thirdparties.umeng.share

import com.umeng.socialize.bean.SHARE_MEDIA
import com.zenledor.android.common.util.LogUtil

/**
 * Open so a subclass can override only the callbacks it needs and keep logging for the others.
 */
open class SimpleShareListener : ShareListener {

    override fun onResult(platform: SHARE_MEDIA?) {
        LogUtil.i("SimpleShareListener", "onResult: $platform")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        LogUtil.i("SimpleShareListener", "onCancel: $platform")
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        // The message prints as null when t or its message is null.
        LogUtil.i("SimpleShareListener", "onError: $platform, msg: ${t?.message}")
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        LogUtil.i("SimpleShareListener", "onStart: $platform")
    }
}
