/*
 * Declares the backend endpoints as a Retrofit interface, whose implementation Api.apiService
 * creates from RequestManager.retrofit. Reads are GET requests with query parameters, and writes
 * POST a RequestBody the caller has already built. Every response is wrapped in BaseResponse.
 * Every method except trackDeviceInfo returns an RxJava Observable, which callers such as
 * WithdrawRecordPresenter subscribe on an io thread and observe on the main thread.
 * trackDeviceInfo returns a Call that the caller must execute or enqueue itself.
 */
package com.zenledor.android.mm.business.net.api

import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.mm.business.mvp.model.bean.ApprenticeIncome
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.mvp.model.bean.CommonQuestion
import com.zenledor.android.mm.business.mvp.model.bean.IdiomBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomResultBean
import com.zenledor.android.mm.business.mvp.model.bean.IncomeDetail
import com.zenledor.android.mm.business.mvp.model.bean.InvitationResult
import com.zenledor.android.mm.business.mvp.model.bean.LoginModel
import com.zenledor.android.mm.business.mvp.model.bean.LotteryInfo
import com.zenledor.android.mm.business.mvp.model.bean.OneInfo
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean
import com.zenledor.android.mm.business.mvp.model.bean.ScartchDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawConfig
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    companion object {
        /**
         * This is the device login path used by register. TokenManager.refreshToken builds the
         * same path from its own string literal, so changing this value alone leaves the token
         * refresh calling the old path.
         */
        const val LOGIN_URL = "/api/user/imeilogin"


    }

    /**
     * 检测更新
     */
    @GET("/api/common/update")
    fun checkUpgrade(@Query("channel") channel: String,
                     @Query("version") versionName: String): Observable<BaseResponse<VersionConfig>>

    /**
     * 上传device info
     */
    @POST("/api/common/track")
    fun trackDeviceInfo(@Body body: RequestBody): Call<BaseResponse<Any>>

    /**
     * 绑定支付宝
     */
    @POST("/api/user/bind/alipay")
    fun bindAliPay(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 点击埋点
     */
    @POST("/api/common/click")
    fun commonClick(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 兑换金币
     *
     * 金币兑换余额
     */
    @POST("/api/gold/exchange")
    fun exchangeMoney(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 拉取设备关联的行为配置信息
     */
    @GET("/api/common/init")
    fun pullGlobalConfig(@QueryMap param: Map<String, String>): Observable<BaseResponse<CommonConfig>>

    /**
     * Returns one page of idioms per call. The page number goes out as a query, so getIdiomList(2)
     * requests /api/idiom?page=2 and the list arrives as BaseResponse data. Unlike
     * getWithdrawRecord, page has no default, so every caller must pass it.
     */
    @GET("/api/idiom")
    fun getIdiomList(@Query("page") page: Int): Observable<BaseResponse<List<IdiomBean>>>


    /**
     * 获取幸运币
     */
    @POST("/api/gold/wheel")
    fun getLuckyCoinAmount(@Body body: RequestBody): Observable<BaseResponse<Map<String, Int>>>


    /**
     * 阅读奖励(活动)
     */
    @POST("/api/gold/news")
    fun reportReadReward(@Body body: RequestBody): Observable<BaseResponse<Map<String, Int>>>


    /**
     * 获取今日签到任务
     */
    @GET("/api/dailyTask")
    fun getSignTask(): Observable<BaseResponse<List<SignTaskBean>>>

    /**
     * 获取banner
     */
    @GET("/api/banner/list")
    fun getBanner(): Observable<BaseResponse<List<TyzBanner>>>

    /**
     * 获取转盘信息
     */
    @GET("/api/gold/wheel")
    fun getLotteryInfo(): Observable<BaseResponse<LotteryInfo>>

    /**
     * 领取普通奖励
     */
    @POST("/api/dailyTask/gold")
    fun userTaskReward(@Body body: RequestBody): Observable<BaseResponse<SignRewardBean>>

    /**
     * 领取转盘奖励
     */
    @POST("/api/gold/wheel/bonus")
    fun openLotteryBox(@Body body: RequestBody): Observable<BaseResponse<Map<String, Int>>>

    /**
     * 领取视频奖励
     */
    @POST("/api/gold/incentive")
    fun userVideoReward(@Body body: RequestBody): Observable<BaseResponse<SignRewardBean>>


    /**
     * 领取时长宝箱
     */
    @POST("/api/gold/timing")
    fun receiveGold(@Body body: RequestBody): Observable<BaseResponse<Any>>


    /**
     * Unlike the other paged calls, this one returns a single ScartchBean for the page instead of
     * a List.
     */
    @GET("/api/scratch")
    fun getScratchList(@Query("page") page: Int): Observable<BaseResponse<ScartchBean>>

    /**
     * The argument is sent as the sid query, so getScratchDetail(5) requests
     * /api/scratch/info?sid=5.
     */
    @GET("/api/scratch/info")
    fun getScratchDetail(@Query("sid") id: Int): Observable<BaseResponse<ScartchDetailBean>>


    /**
     * 领取刮刮乐奖励
     */
    @POST("/api/gold/scratch")
    fun scratchGoldReward(@Body body: RequestBody): Observable<BaseResponse<Any>>


    /**
     * Posts the caller's body and types data as Any, so callers get no typed payload and can rely
     * only on the wrapper's own fields. As with every Observable method here, nothing is sent
     * until the returned Observable is subscribed.
     */
    @POST("/api/gold/scratch/double")
    fun scratchGoldDoubleReward(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 转盘刷视频领取奖励
     */
    @POST("/api/gold/wheel/double")
    fun lotteryRewardDouble(@Body body: RequestBody): Observable<BaseResponse<Any>>


    /**
     * 每日签到 领取奖励
     */
    @POST("/api/gold/usersign")
    fun userSignReward(@Body body: RequestBody): Observable<BaseResponse<UserSignBean>>


    /**
     *
     *每日签到 看视频领取双倍奖励
     */
    @POST("/api/gold/usersign/bonus")
    fun userSignVideoReward(@Body body: RequestBody): Observable<BaseResponse<Any>>


    /**
     * 成语猜谜 猜谜结束，获取奖励
     */
    @POST("/api/gold/crossword")
    fun idiomReward(@Body body: RequestBody): Observable<BaseResponse<IdiomResultBean>>


    /**
     * 成语猜谜 猜谜结束，看视频，获取双倍激励
     */
    @POST("/api/gold/crossword/double")
    fun idiomRewardDouble(@Body body: RequestBody): Observable<BaseResponse<IdiomResultBean>>


    /**
     * 成语猜谜 玩的快，领取额外奖励
     */
    @POST("/api/gold/crossword/bonus")
    fun idiomExtraReward(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     *  获取常见问题数据
     */
    @GET("/api/common/help")
    fun getCommonQuestionList(): Observable<BaseResponse<List<CommonQuestion>>>

    /**
     * 发送注册/登录验证码
     */
    @POST("/api/captcha")
    fun sendVerifyCode(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 设备登录注册
     */
    @POST(LOGIN_URL)
    fun register(@Body body: RequestBody): Observable<BaseResponse<LoginModel>>

    /**
     * 绑定师傅ID
     */
    @POST("/api/user/bind/master")
    fun bindMasterID(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 绑定手机号
     */
    @POST("/api/user/bind/phone")
    fun bindPhone(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 提现记录
     */
    @GET("/api/withdraw/list")
    fun getWithdrawRecord(@Query("page") page: Int = 1): Observable<BaseResponse<List<WithdrawRecord>>>

    /**
     * 获取用户信息
     */
    @GET("/api/user/info")
    fun getUserInfo(): Observable<BaseResponse<UserInfo>>

    /**
     * 获取提现配置
     */
    @GET("/api/withdraw/config")
    fun getWithdrawConfig(): Observable<BaseResponse<List<WithdrawConfig>>>

    /**
     * 提现申请
     */
    @POST("/api/withdraw/apply")
    fun withdraw(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 用户反馈
     */
    @POST("/api/feedback")
    fun sendFeedBack(@Body body: RequestBody): Observable<BaseResponse<Any>>


    /**
     * 获取徒弟收益列表
     */
    @GET("/api/user/income/invite")
    fun getApprenticeIncomeList(@Query("page") pageIndex: Int): Observable<BaseResponse<List<ApprenticeIncome>>>

    /**
     * 获取明细收益
     */
    @GET("/api/user/income/mine")
    fun getIncomeDetailList(@Query("page") pageIndex: Int): Observable<BaseResponse<List<IncomeDetail>>>

    /**
     * 绑定微信
     */
    @POST("/api/user/bind/wechat")
    fun bindWeChat(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 邀请拆红包
     */
    @GET("/api/user/income/share")
    fun getInvitationReward(): Observable<BaseResponse<InvitationResult>>

    /**
     * 获取提现信息
     */
    @GET("/api/withdraw/one/info")
    fun getOneInfo(@Query("channel") channel: String, @Query("version") versionName: String): Observable<BaseResponse<OneInfo>>

    /**
     * 提现到微信
     */
    @POST("/api/withdraw/one/weixin")
    fun withdrawOneToWx(@Body body: RequestBody): Observable<BaseResponse<Any>>
}
