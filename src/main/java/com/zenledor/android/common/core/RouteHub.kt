/*
 * Holds ARouter path strings in one place, so callers navigate with these constants instead of
 * literals. Each route path is a group segment followed by a target name.
 */
package com.zenledor.android.common.core

object RouteHub {

    /**
     * Route Group
     */
    private const val ROUTE_GROUP_APP: String = "/app"
    /**
     * Each group string equals the leading segment of its routes, for example "/skin" in
     * "/skin/SkinMainActivity".
     */
    private const val ROUTE_GROUP_SKIN: String = "/skin"
    private const val ROUTE_GROUP_RESUME: String = "/resume"
    private const val ROUTE_GROUP_BUSINESS: String = "/business"

    /**
     * APP Route
     */
    const val ROUTE_SPLASH_ACTIVITY: String = "/app/SplashActivity"


    /**
     * Skin Route
     */
    const val ROUTE_SKIN_MAIN_ACTIVITY: String = "/skin/SkinMainActivity"


    /**
     * Resume Route
     */
    const val ROUTE_RESUME_MAIN_ACTIVITY: String = "/resume/ResumeMainActivity"
    /**
     * This shares its final segment with ROUTE_WEB_ACTIVITY, and the different group prefixes
     * "/resume" and "/business" keep the two paths distinct.
     */
    const val ROUTE_RESUME_WEB_ACTIVITY: String = "/resume/WebActivity"


    /**
     * Business Route
     */
    // 通用WebActivity
    const val ROUTE_WEB_ACTIVITY: String = "/business/WebActivity"
    // 新手
    const val ROUTE_NEWER_ACTIVITY: String = "/business/NewerActivity"
    // 主页
    const val ROUTE_MAIN_ACTIVITY: String = "/business/MainActivity"
    // 应用签到
    const val ROUTE_APPS_CHECK_IN_ACTIVITY: String = "/business/AppsCheckInActivity"
    // 个人信息
    const val ROUTE_USER_INFO_ACTIVITY: String = "/business/UserInfoActivity"
    // 意见反馈
    const val ROUTE_OPINION_FEEDBACK_ACTIVITY: String = "/business/OpinionFeedbackActivity"
    // 我的邀请
    const val ROUTE_INVITATION_ACTIVITY: String = "/business/InvitationActivity"
    // 我的提现
    const val ROUTE_WITHDRAW_CENTER_ACTIVITY: String = "/business/WithdrawCenterActivity"
    // 提现
    const val ROUTE_WITHDRAW_ACTIVITY: String = "/business/WithdrawActivity"
    // 提现记录
    const val ROUTE_WITHDRAW_RECORD_ACTIVITY: String = "/business/WithdrawRecordActivity"
    // 收入明细
    const val ROUTE_INCOME_DETAIL_ACTIVITY: String = "/business/IncomeDetailActivity"
    // 常见问题
    const val ROUTE_COMMON_QUESTION_ACTIVITY: String = "/business/CommonQuestionActivity"
    // 日常任务
    const val ROUTE_DAILY_TASK_ACTIVITY: String = "/business/DailyTaskActivity"
    // 日常任务详情
    const val ROUTE_DAILY_TASK_DETAIL_ACTIVITY: String = "/business/DailyTaskDetailActivity"
    // 高单任务
    const val ROUTE_HIGH_TASK_ACTIVITY: String = "/business/HighTaskActivity"
    // 红包
    const val ROUTE_PACKET_ACTIVITY: String = "/business/PacketActivity"
    // 签到
    const val ROUTE_SIGN_TASK_ACTIVITY: String = "/business/SignTaskActivity"
    // 猜成语
    const val ROUTE_IDIOM_ACTIVITY: String = "/business/IdiomActivity"
    // 转盘
    const val ROUTE_TURNTABLE_LOTTERY_ACTIVITY: String = "/business/TurntableLotteryActivity"
    // 金币兑换
    const val ROUTE_COIN_EXCHANGE_ACTIVITY: String = "/business/CoinExchangeActivity"
    // 资讯详情
    const val ROUTE_NEWS_DETAIL_ACTIVITY: String = "/business/NewsDetailActivity"
    /**
     * Like the other business routes, this path starts with "/business", the value of
     * ROUTE_GROUP_BUSINESS.
     */
    const val ROUTE_GGL_ACTIVITY: String = "/business/GglActivity"
    /**
     * A new route must keep a path that differs from every other path in this object, including
     * this one and its non-detail counterpart.
     */
    const val ROUTE_GGL_DETAIL_ACTIVITY: String = "/business/GglDetailActivity"
    // 搜索任务详情
    const val ROUTE_SEARCH_TASK_DETAIL_ACTIVITY: String = "/business/SearchTaskDetailActivity"
}
