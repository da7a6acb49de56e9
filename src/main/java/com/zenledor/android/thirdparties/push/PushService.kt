/*
 * Subclasses the JPush common service with no added behaviour.
 */
package com.zenledor.android.thirdparties.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
