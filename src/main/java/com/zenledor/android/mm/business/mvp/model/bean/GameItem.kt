package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Only stoptime may be null; every other field is required. The amount comes both as display text
 * (showmoney) and as an Int maximum (longMoney).
 */
data class GameItem(
    val adid: String,
    val adlink: String,
    val adname: String,
    val adnamecut: String,
    val adtype: Int,
    val appsize: String,  // 包大小
    val first_des: String, // 第一行
    val imgurl: String, // 图片
    val intro: String, // 第2行
    val issue: String, // 游戏状态：未开始
    val longMoney: Int, // 最大金额
    val magnitude: String, // 第5行：完成10个任务
    val showmoney: String, // 金额
    val starttime: String, // 开始时间
    val stoptime: String?, // 结束时间
    val trialinfo: String, // 第3行的标题：“每单xx元, 仅剩xx小时”
    val unit: String,   // 第3行中一个XXXX的内容，放在最左侧
    val ustatus: String,    // 任务状态：开始，还有一个是领取
    val playinfo: String  // 动态
)
