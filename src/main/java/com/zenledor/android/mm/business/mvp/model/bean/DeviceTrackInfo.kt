package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Unset fields stay empty or 0, so a real 0 charging or angle looks unset.
 */
data class DeviceTrackInfo(
    var imei: String = "", // 手机唯一识别码
    var location: String = "", // 经纬度
    var appList: String = "", // 安装应用列表
    var charging: Int = 0, // 手机充电状态
    var net: String = "", // 网络类型
    var innerIp: String = "", // 内网IP
    var angle: Int = 0 // 方位角
)
