/*
 * Subclasses the Umeng social library's WXCallbackActivity without adding or overriding anything.
 */
package com.bm.tyz.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
