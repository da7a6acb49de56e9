package com.zenledor.android.mm.business.core

/**
 * Keys and values passed between screens. A value stored under one of these keys is found only by
 * a reader that uses the same string, so keep every string distinct.
 */
object PageParamConstants {

    // TaskDetailActivity 间传递 Bundle 的 Key
    const val TASK_DETAIL_IN_PARAM = "task_detail_in_param_key"

    // TaskDetailActivity 间传递 Bundle 的 Key
    const val TASK_DETAIL_IN_PARAM_TITLE = "task_detail_in_param_title"

    // 刮刮卡详情间传递 Bundle 的 Key
    const val GGL_DETAIL_IN_PARAM = "ggl_detail_in_param_key"

    // WebViewActivity 和 NewsWebFragment 之间传递的 URL 的 Key
    const val WEB_FRAGMENT_URL_KEY = "web_fragment_url_key"

    // 提现类型标识
    const val WITHDRAW_TYPE = "withdraw_type"

    // 提现类型 -- 微信
    const val WITHDRAW_TYPE_WECHAT = "withdraw_type_wechat"

    // 提现类型 -- 支付宝
    const val WITHDRAW_TYPE_ALIPAY = "withdraw_type_alipay"

    // WebViewActivity 中打开资讯时，传递新闻类型的 Key
    const val WEB_ACTIVITY_TYPE_KEY = "web_activity_type_key"

    // WebViewActivity 中打开资讯时，新闻类型为资讯
    const val WEB_ACTIVITY_TYPE_NEWS = "web_activity_type_news"

    // WebViewActivity 中打开资讯时，传递新闻 ID 的 Key
    const val WEB_ACTIVITY_NEWS_ID = "web_activity_news_id"

    // WebViewActivity 中传递新闻主体 Bean 对象的 Key
    const val NEWS_ACTIVITY_BEAN = "news_activity_bean"

}
