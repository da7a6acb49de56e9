/*
 * Holds preference keys, task titles, permission names, page addresses and file paths, plus
 * mutable global state that other code reads and writes, such as balances, exchange settings,
 * reading progress and sensor readings. The paths are built when the object is first accessed, and
 * the base cache directory on external storage is created at that moment. The mutable defaults,
 * such as an exchange ratio of 10000 and the comma-separated option list "2,5,10", hold until
 * other code assigns new values.
 */
package com.zenledor.android.mm.business.core

import android.os.Environment
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import java.io.File

object BusinessConstants {

    const val KEY_NEW_PACKET = "new_packet"
    const val KEY_MY_TASKS = "my_tasks"
    const val KEY_COMPLETE_TASKS = "complete_tasks"
    const val KEY_CLICK_HIGH_TASK = "click_high_task"
    const val KEY_NEW_INSTALLER = "new_installer"

    const val KEY_AVATAR = "avatar"
    const val KEY_NICK_NAME = "nick_name"
    const val KEY_NAME = "name"
    const val KEY_PHONE = "phone"
    const val KEY_ALIPAY_NAME = "alipay_name"//支付宝名字
    const val KEY_ALIPAY_ACCOUNT = "alipay_account"//支付宝账号
    const val KEY_GENDER = "gender"//性别
    const val KEY_INVITATION_CODE = "invitation_code"//邀请码
    const val KEY_OPEN_ID = "open_id"

    const val KEY_SHOWN_COMPLETE_TASKS = "shown_complete_task"

    const val KEY_SHOWN_NEWS_PACKET = "shown_news_packet"

    const val KEY_SHOWN_NO_DISPLAY = "shown_no_display"//不再展示
    const val KEY_NEWER = "newer"

    const val sGameTask = "游戏试玩"//游戏试玩
    const val sGameTaskDesc = "海量游戏试玩，万元现金等你拿！"//游戏试玩
    const val sWeChatTask = "微信任务"//微信任务
    const val sWeChatTaskDesc = "小程序无需安装，立马到账！"//微信任务
    const val sNormalTask = "普通任务"//普通任务
    const val sNormalTaskDesc = "新手推荐，快速获得奖励！"//普通任务
    const val sNewsTask = "新闻赚"
    const val sNewsTaskDesc = "看新闻, 赚金币"

    const val PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"
    const val PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION" //精准定位
    const val PERMISSION_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"  //粗略
    const val PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE" //磁盘读写权限
    const val PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE" //磁盘读写权限

    //业务的主目录
    private val sBusinessCacheDir =
        "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}tyz${File.separator}"

    //存放二维码图片的路径
    val sMyQrCodeImagePath = "${getCacheDirPath()}myQrCode.png"
    //日志缓存目录
    val sLogCachePath = getCacheDirPath() + "log" + File.separator

    /**
     * Both path properties call this during object initialization. It works only because
     * sBusinessCacheDir is declared above them and is already set; moving it below would make this
     * read null. mkdir creates only the final directory level, so its parent must already exist.
     */
    private fun getCacheDirPath(): String {
        val dirFile = File(sBusinessCacheDir)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        return sBusinessCacheDir
    }

    //验证码用途标记
    val CAPTCHA_BIND = 0//绑定邀请码
    /**
     * The captcha purpose codes run 0 bind, 1 rebind phone, 2 withdraw. They are plain vals rather
     * than const, so Java callers reach them through getters.
     */
    val CAPTCHA_REBIND = 1//换绑手机
    val CAPTCHA_WITHDRAW = 2//提现

    //首页磨盘任务
    const val HOME_FRAME_AD_URL_DM = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HOME_FRAME_AD_SPACE_KEY&from=H5&1=1"
    //阅读领红包
    const val PACKET_URL_DM = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_PACKET_AD_SPACE_KEY&from=H5&1=1"
    //首页福利中心
    const val WELFARE_CENTER_URL_DM = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_WELFARE_CENTER_AD_SPACE_KEY&from=H5&1=1"

    //当前金币余额
    var sCurrentCoinBalance = 0
    //当前的余额
    var sCurrentBalance = 0.0
    //当前用户分享的邀请码
    var sCurrentUserInvitationCode = ""
    //金币兑换比例
    var sCoinExchangeRatio = 10000
    //金币1分钱单位的兑换选项
    var sCoinExchangeOption = "2,5,10"
    //网盟的奖励倍率
    var sYmRatio = 100
    //网盟额外扣除的金币数
    var sYmTax = 0.5
    //磨盘额外扣除的提现额
    var sMdTax = 1
    //云控配置
    var config: CommonConfig? = null

    //新闻类广告阅读进度停止间隔
    var sNewsProgressStopInterval = 5000L
    //新闻类广告阅读进度更新间隔
    var sNewsProgressInterval = 1000L
    //新闻类广告当前阅读进度
    var mCurrentReadProgress = 0
    var isCharging = false
    /**
     * The flag can be read through the property itself or through isReceive(), which simply
     * returns it.
     */
    var receive = false
    fun isReceive() = receive
    //手机角度
    var sDeviceRotationAngle = 0
    //加速度
    var sDeviceAccelerometer = 0f

    /**
     * These are compile-time Double constants inlined into callers, so changing them requires the
     * callers to be recompiled.
     */
    const val MD_FAKE_NUM = 0.92

    const val YM_FAKE_NUM = 0.8
}
