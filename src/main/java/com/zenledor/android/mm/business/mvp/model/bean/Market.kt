package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Every field has a default, so state is 0 (normal, not maintenance) unless set.
 */
data class Market(
        val mdSwitch: Int = 0,   //默达开关
        val mjfSwitch: Int = 0,  //秒计费开关 1:是 0:否
        val state: Int = 0,      // 0为正常，-1为维护
        val ymSwitch: Int = 0,    //行为数据开关
        val xw: Int = 0,         //0:否 新闻 1:是 新闻
        val indexSeq: String = "",  //显示哪个版本的首页"0:都不显示;1:大转盘;2:一般模式;"
        val tabSeq: String = "",     //"底部tab项配置"
        val cpaSeq: String = ""      //"1: 0;2: 1;3: 6"
)
