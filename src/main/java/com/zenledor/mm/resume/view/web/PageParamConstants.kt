/*
 * Collects the string constants for task-detail, withdrawal-type and web-page parameters in one
 * object, so every caller uses the same literal values.
 */
package com.zenledor.mm.resume.view.web

object PageParamConstants {

  const val TASK_DETAIL_IN_PARAM = "task_detail_in_param_key"
  const val TASK_DETAIL_IN_PARAM_TITLE = "task_detail_in_param_title"

  const val WITHDRAW_TYPE = "withdraw_type"
  const val WITHDRAW_TYPE_ALIPAY = "withdraw_type_alipay"
  const val WITHDRAW_TYPE_WECHAT = "withdraw_type_wechat"

  const val WEB_FRAGMENT_URL_KEY = "web_fragment_url_key"

  const val WEB_ACTIVITY_NEWS_ID = "web_activity_news_id"

  const val WEB_ACTIVITY_TYPE_KEY = "web_activity_type_key"

  const val WEB_ACTIVITY_TYPE_NEWS = "web_activity_type_news"

}
