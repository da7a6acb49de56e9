/*
 * Loads and shows a reward video through a single shared SDK listener. loadRewardVideoAd creates
 * the video with the activity, registers this object as its listener, starts loading and keeps the
 * caller's listener. Once the video is cached it is shown, a reward becomes success with an empty
 * RewardVideoEntity, and a failure becomes error("no ad"). The remaining callbacks only log. Since
 * only one listener is held, a new load replaces the listener of any earlier one.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import cn.admob.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener
import cn.admob.admobgensdk.ad.rewardvod.ADMobGenRewardVod
import cn.admob.admobgensdk.ad.rewardvod.IADMobGenRewardVod
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

object ADMobAdManager : SimpleADMobGenRewardVodAdListener() {
    /**
     * Null until the first load, so callbacks before then reach no caller.
     */
    private var mListener: OnRewardVideoAdLoadListener? = null

    fun loadRewardVideoAd(activity: Activity, listener: OnRewardVideoAdLoadListener) {
        ADMobGenRewardVod(activity, 0).apply {
            setListener(this@ADMobAdManager)
            loadAd()
        }

        mListener = listener
    }

    override fun onADClick(iadMobGenRewardVod: IADMobGenRewardVod?) {
        LogUtil.i("⾴广告被点击::::::: ")
    }

    override fun onVideoCached(iadMobGenRewardVod: IADMobGenRewardVod?) {
        LogUtil.i("激励视频⾴广告缓存成功::::::: ")
        // The top activity is looked up again inside the UI task, so the video shows on whatever
        // activity is on top then, not necessarily the one that started the load.
        ActivityUtils.getTopActivity().runOnUiThread {
            iadMobGenRewardVod?.showRewardVideo(ActivityUtils.getTopActivity())
        }
    }

    override fun onADFailed(p0: String?) {
        LogUtil.i("激励视频⾴广告获取失败::::::: $p0 ")
        mListener?.error("no ad")
    }

    override fun onReward(iadMobGenRewardVod: IADMobGenRewardVod?) {
        LogUtil.i("获取的奖励回调::::::: ")
        // Success is reported on reward, not on cache or display, so callers see it only after the
        // reward callback fires.
        mListener?.success(RewardVideoEntity())
    }

    override fun onADClose(iadMobGenRewardVod: IADMobGenRewardVod?) {
        LogUtil.i("激励视频关闭回调::::::: ")
    }

    override fun onADReceiv(iadMobGenRewardVod: IADMobGenRewardVod?) {
        LogUtil.i("激励视频⾴广告获取成功::::::: ")
    }

    override fun onADExposure(iadMobGenRewardVod: IADMobGenRewardVod?) {
        LogUtil.i("广告展示曝光回调，但不不⼀一定是曝光成功了了，⽐比如⼀一些⽹网络问题导致上报失败::::::: ")
    }

    override fun onVideoComplete(iadMobGenRewardVod: IADMobGenRewardVod?) {
        LogUtil.i("激励视频播放完成回调，该回调不不是所有⾴广告平台都有:::::::")
    }
}
