package com.zenledor.android.thirdparties.umeng.share

import com.umeng.socialize.UMShareListener

/**
 * 分享回调当前使用同一回调
 */
interface ShareListener : UMShareListener {
}
