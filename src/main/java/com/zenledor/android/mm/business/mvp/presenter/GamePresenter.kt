/*
 * Fetches three kinds of game list from an external list service with blocking OkHttp calls and
 * passes the parsed result to the view. Each public getter follows the same path: it builds a
 * signed query URL, executes it synchronously, and parses the body into GameInfo with Gson. An
 * exception, an empty body, or a nonzero status is reported as failure; otherwise the list goes to
 * getGameListSuccess. No scheduler is used here, so each getter blocks the thread that calls it.
 * Every keycode is an MD5 of the app id, device id, "2", appsign and the app secret resource,
 * concatenated.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.GameContract
import com.zenledor.android.mm.business.mvp.model.bean.GameInfo
import okhttp3.Request

class GamePresenter : BasePresenter<GameContract.View>(), GameContract.Presenter {

    /**
     * isProcess only decides the adlisttype query value used in the URL.
     */
    override fun getGameList(isProcess: Boolean) {
        checkViewAttach()
        // Only the network load is inside the try; the Gson parsing below runs outside it.
        val jsonStr = try {
            loadXwCplList(isProcess)
        } catch (e: Exception) {
            mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(e))
            // The early return means the view gets exactly one callback per call.
            return
        }
        // An empty string covers both an empty body and a null body, because the loader maps null
        // to "".
        if (TextUtils.isEmpty(jsonStr)) {
            mRootView?.getGameListListFailed("没有更多了")
        } else {
            val gameInfo = Gson().fromJson(jsonStr, GameInfo::class.java)
            // A status of 0 counts as success and passes items; any other status reports a fixed
            // message.
            if (gameInfo.status == 0) {
                mRootView?.getGameListSuccess(gameInfo.items)
            } else {
                mRootView?.getGameListListFailed("出错了")
            }
        }
    }

    /**
     * 同步加载聚合数据
     */
    fun loadXwCplList(isProcess: Boolean): String {
        val url = generateXwCplApiUrl(isProcess)
        val request = Request.Builder().url(url).build()
        // execute() blocks the calling thread until the response arrives, and a null body becomes
        // "".
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
    }

    /**
     * 拼接优惠墙接口
     */
    fun generateXwCplApiUrl(isProcess: Boolean): String {
        // For example, isProcess = true gives adlisttype=1 and false gives adlisttype=0.
        val adListType = if (isProcess) "1" else "0"
        val parameterBuilder = StringBuilder()
        // ptype is fixed at 2, and the literal "2" in the keycode input mirrors it, so the two
        // must change together. The values are appended as they are, without encoding.
        parameterBuilder.append("ptype=2")
                .append("&deviceid=").append(DeviceUtil.getImei())
                .append("&appid=").append(CommonApp.context.getString(R.string.xw_app_id))
                .append("&appsign=").append(BusinessConstants.sCurrentUserInvitationCode)
                .append("&adlisttype=").append(adListType)
                .append("&adtype=0")
                .append("&keycode=").append(EncryptUtils.encryptMD5ToString(
                        //MD5(appid+deviceid+ptype+appsign+appsecret)
                        CommonApp.context.getString(R.string.xw_app_id)
                                + DeviceUtil.getImei()
                                + "2"
                                + BusinessConstants.sCurrentUserInvitationCode
                                + CommonApp.context.getString(R.string.xw_app_secret)
                ))
        // The query is joined to a fixed endpoint, and the result of CommonConstants.serverUrl is
        // returned as the request URL.
        return CommonConstants.serverUrl("https://h5.51xianwan.com/try/API/try_api_list.ashx?$parameterBuilder")
    }

    /**
     * Follows the same flow as getGameList, reading items, but uses the recommended-list URL.
     */
    override fun getRecommandGameList() {
        checkViewAttach()
        val jsonStr = try {
            loadXwRecommandList()
        } catch (e: Exception) {
            mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(e))
            return
        }
        if (TextUtils.isEmpty(jsonStr)) {
            mRootView?.getGameListListFailed("没有更多了")
        } else {
            val gameInfo = Gson().fromJson(jsonStr, GameInfo::class.java)
            if (gameInfo.status == 0) {
                mRootView?.getGameListSuccess(gameInfo.items)
            } else {
                mRootView?.getGameListListFailed("出错了")
            }
        }
    }

    /**
     * 同步加载聚合数据
     */
    fun loadXwRecommandList(): String {
        val url = generateXwRecommandApiUrl()
        val request = Request.Builder().url(url).build()
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
    }

    /**
     * 拼接优惠墙接口
     */
    fun generateXwRecommandApiUrl(): String {
        val parameterBuilder = StringBuilder()
        // This list sends adtype=-99 and no adlisttype. The keycode inputs match the other
        // builders, so the signature does not cover adtype.
        parameterBuilder.append("ptype=2")
                .append("&deviceid=").append(DeviceUtil.getImei())
                .append("&appid=").append(CommonApp.context.getString(R.string.xw_app_id))
                .append("&appsign=").append(BusinessConstants.sCurrentUserInvitationCode)
                .append("&adtype=-99")
                .append("&keycode=").append(EncryptUtils.encryptMD5ToString(
                        //MD5(appid+deviceid+ptype+appsign+appsecret)
                        CommonApp.context.getString(R.string.xw_app_id)
                                + DeviceUtil.getImei()
                                + "2"
                                + BusinessConstants.sCurrentUserInvitationCode
                                + CommonApp.context.getString(R.string.xw_app_secret)
                ))
        return CommonConstants.serverUrl("https://h5.51xianwan.com/try/API/try_api_list.ashx?$parameterBuilder")
    }

    /**
     * Follows the same failure handling as the other getters, but success reads gameInfo.list
     * instead of items.
     */
    override fun getFastGameList() {
        checkViewAttach()
        val jsonStr = try {
            loadXwFastCplList()
        } catch (e: Exception) {
            mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(e))
            return
        }
        if (TextUtils.isEmpty(jsonStr)) {
            mRootView?.getGameListListFailed("没有更多了")
        } else {
            val gameInfo = Gson().fromJson(jsonStr, GameInfo::class.java)
            if (gameInfo.status == 0) {
                mRootView?.getGameListSuccess(gameInfo.list)
            } else {
                mRootView?.getGameListListFailed("出错了")
            }
        }
    }

    /**
     * 同步加载聚合数据
     */
    fun loadXwFastCplList(): String {
        val url = generateXwFastCplApiUrl()
        val request = Request.Builder().url(url).build()
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
    }

    /**
     * 拼接优惠墙接口
     */
    fun generateXwFastCplApiUrl(): String {
        val parameterBuilder = StringBuilder()
        // Sends neither adtype nor adlisttype, and targets a different endpoint path from the
        // other two builders.
        parameterBuilder.append("ptype=2")
                .append("&deviceid=").append(DeviceUtil.getImei())
                .append("&appid=").append(CommonApp.context.getString(R.string.xw_app_id))
                .append("&appsign=").append(BusinessConstants.sCurrentUserInvitationCode)
                .append("&keycode=").append(EncryptUtils.encryptMD5ToString(
                        //MD5(appid+deviceid+ptype+appsign+appsecret)
                        CommonApp.context.getString(R.string.xw_app_id)
                                + DeviceUtil.getImei()
                                + "2"
                                + BusinessConstants.sCurrentUserInvitationCode
                                + CommonApp.context.getString(R.string.xw_app_secret)
                ))
        // The same keycode scheme is reused for this endpoint, so changing the app id, device id,
        // appsign or secret changes all three signatures.
        return CommonConstants.serverUrl("https://h5.51xianwan.com/adwall/api/quickEarnList?$parameterBuilder")
    }

}
