/*
 * Shows rewarded videos for several placements and falls back to an ADMob reward video when a csj
 * video fails to play. Each public load method stores a placement key in mLocation and the
 * caller's listener in mListener. It then asks the "reward_video" loader for an ad, passing the
 * current user's invitation code. When the loaded entity holds a TTRewardVideoAd, per-call
 * anonymous listeners log, send Umeng events tagged ad_channel csj, track the verified reward,
 * show the ad and report the result when it closes. On a playback error the call starts an
 * ADMobGenRewardVod whose listener is this object, and its overrides read the shared mLocation,
 * mListener and mAdmobRewarded to send ad_channel admob events and report. Because that state
 * lives in a singleton, each load call replaces the listener and placement that a still-pending
 * fallback will use.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import cn.admob.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener
import cn.admob.admobgensdk.ad.rewardvod.ADMobGenRewardVod
import cn.admob.admobgensdk.ad.rewardvod.IADMobGenRewardVod
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.loader.AdLoader
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

/**
 * 激励视频广告管理类
 */
object RewardVideoAdManager : SimpleADMobGenRewardVodAdListener() {

    /**
     * Tag for the csj callback logs. The ADMob overrides call the one-argument LogUtil.i form and
     * carry no tag.
     */
    private const val TAG = "RewardVideoAdManager"

    /**
     * Listener from the most recent load call. Only the ADMob overrides read it. The csj callbacks
     * call the listener parameter they captured, so a csj close result goes to the caller that
     * started that load even if another load has run since.
     */
    private var mListener: OnRewardVideoPlayListener? = null

    /**
     * Placement key: "" for loadRewardVideo, then "packet", "ggl", "sign", "newer" and "idiom".
     * The ADMob overrides test only "ggl" and "packet", so a fallback from any other placement
     * sends no admob-channel events and only logs and reports.
     */
    private var mLocation = ""

    /**
     * Set by onReward for the ADMob fallback ad and passed on by onADClose, which clears it.
     */
    private var mAdmobRewarded = false

    /**
     * Loads and shows a reward video through the "reward_video" loader. The result reaches the
     * listener exactly as the callbacks below deliver it, or at once as rewarded when the entity
     * has no ttRewardVideoAd. If the load fails, the listener is never called.
     */
    fun loadRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        // Set to "" so that a fallback started from this call matches neither "ggl" nor "packet"
        // in the ADMob overrides.
        mLocation = ""
        // Stored before the load starts, because once onVideoError hands playback to ADMob,
        // onADClose and onADFailed reach the caller only through this field.
        mListener = listener
        // The anonymous listener handles success or error from the loader. successNew is left
        // empty for this placement, so express ads delivered that way are dropped.
        AdLoader.getLoader("reward_video").loadLotteryRewardVideoAd(BusinessConstants.sCurrentUserInvitationCode, object : OnRewardVideoAdLoadListener {
            // Per-call verification flag that stays false until onRewardVerify reports otherwise.
            // onAdClose passes it on, so a close with no verification reports false.
            private var mRewardVerify = false
            // Set on a playback error. The ADMob fallback then tells the listener, so this
            // ad's close does not.
            private var mFellBack = false

            // The let block ends with showRewardVideoAd, which returns Unit rather than null, so
            // the elvis branch runs only when ttRewardVideoAd itself is null. If that last
            // statement were changed to return null, the elvis would also report true after
            // showing. Both listeners are attached before the show call.
            override fun success(ad: RewardVideoEntity) {
                // A null ttRewardVideoAd comes from the ADMob or MD loader, which reports success
                // only once its video has paid the reward, so the listener is told at once.
                ad.ttRewardVideoAd?.let {
                    it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                        // Sends event 101005 tagged csj when the ad appears. Because mLocation is
                        // "", a fallback from this placement has no admob counterpart.
                        override fun onAdShow() {
                            LogUtil.i(TAG, "onAdShow")
                            MobclickAgent.onEventObject(activity, "101005", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        // Bar clicks send 101007, again tagged csj only.
                        override fun onAdVideoBarClick() {
                            LogUtil.i(TAG, "onAdVideoBarClick")
                            MobclickAgent.onEventObject(activity, "101007", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        // Reports at most once per csj ad, and only if no fallback took over. It
                        // then detaches both listeners, so the ad object stops holding these
                        // callbacks, which capture the activity and the caller's listener.
                        override fun onAdClose() {
                            LogUtil.i(TAG, "onAdClose")
                            // Example: onRewardVerify(true, …) followed by close gives
                            // onComplete(true). A close with no verification gives
                            // onComplete(false). onVideoError followed by close gives nothing
                            // here, because the ADMob close or failure reports instead.
                            if (!mFellBack) listener.onComplete(mRewardVerify)
                            ad.ttRewardVideoAd?.setDownloadListener(null)
                            ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                        }

                        // Finishing playback sends 101006 but does not grant the reward. Only
                        // onRewardVerify changes mRewardVerify.
                        override fun onVideoComplete() {
                            LogUtil.i(TAG, "onVideoComplete")
                            MobclickAgent.onEventObject(activity, "101006", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        // A new ADMob reward video replaces the failed csj ad, built on this
                        // call's activity with 0 as the second argument. Its later callbacks land
                        // in this object's overrides, not in this anonymous listener.
                        override fun onVideoError() {
                            LogUtil.i(TAG, "onVideoError")
                            val rewardVideoAdmobLoader = ADMobGenRewardVod(activity, 0)
                            rewardVideoAdmobLoader.listener = RewardVideoAdManager
                            // Set before loadAd, so that whenever the csj ad later closes, its
                            // onAdClose skips the report and the caller is not told by both ads.
                            mFellBack = true
                            rewardVideoAdmobLoader.loadAd()
                        }

                        // Only the boolean is kept; the amount and name are just logged. A later
                        // report overwrites an earlier one, so the last value before close is the
                        // one passed on.
                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            LogUtil.i(TAG, "onRewardVerify, rewardVerify: $rewardVerify, rewardAmount: $rewardAmount, rewardName: $rewardName")
                            mRewardVerify = rewardVerify
                        }

                        override fun onSkippedVideo() {
                            LogUtil.i(TAG, "onSkippedVideo")
                        }
                    })
                    // Download-type ads get a listener that only logs progress and shows a toast
                    // on pause or failure. It never touches the reward flag or the caller.
                    it.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            LogUtil.i(TAG, "csj reward video ad download type, onIdle")
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载暂停...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载失败...")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
                        }
                    })
                    // Shown on the activity passed to loadRewardVideo, whereas the ADMob path
                    // shows on whatever ActivityUtils returns as the top activity.
                    it.showRewardVideoAd(activity)
                } ?: listener.onComplete(true)
            }

            // Express ads delivered through successNew are ignored for this placement.
            override fun successNew(ad: List<TTNativeExpressAd>?) {

            }

            // A load error only shows its message. The caller is not told, and mListener and
            // mLocation keep this call's values until the next load.
            override fun error(msg: String) {
                ToastUtil.showToast(msg)
            }
        })
    }

    /**
     * 领取红包激励视频
     */
    fun loadPacketRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        // onADFailed and onReward test for this key and send the admob-channel events 101204 and
        // 101205 for this placement.
        mLocation = "packet"
        mListener = listener
        // Same flow as loadRewardVideo, through the packet loader method. Only the event ids and
        // the ADMob fallback argument differ.
        AdLoader.getLoader("reward_video").loadPacketRewardVideoAd(BusinessConstants.sCurrentUserInvitationCode, object : OnRewardVideoAdLoadListener {
            private var mRewardVerify = false
            private var mFellBack = false

            override fun success(ad: RewardVideoEntity) {
                // As in the other flows, a null ttRewardVideoAd makes the elvis report true at
                // once, with no event sent from this placement.
                ad.ttRewardVideoAd?.let {
                    it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                        // Only the show sends an event here (101203). Bar clicks and completion
                        // are logged only.
                        override fun onAdShow() {
                            LogUtil.i(TAG, "onAdShow")
                            MobclickAgent.onEventObject(activity, "101203", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        override fun onAdVideoBarClick() {
                            LogUtil.i(TAG, "onAdVideoBarClick")
                        }

                        // Event 101205 is sent on every close of the csj ad, before the fallback
                        // check. It therefore goes out even when mFellBack is set or no reward was
                        // verified. The ADMob path sends the same id from onReward.
                        override fun onAdClose() {
                            LogUtil.i(TAG, "onAdClose")
                            // 记录红包激励广告看完关闭：
                            MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101205", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            if (!mFellBack) listener.onComplete(mRewardVerify)
                            ad.ttRewardVideoAd?.setDownloadListener(null)
                            ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                        }

                        override fun onVideoComplete() {
                            LogUtil.i(TAG, "onVideoComplete")
                        }

                        // Sends 101204 tagged csj before falling back. If the fallback then fails,
                        // onADFailed sends 101204 again, tagged admob.
                        override fun onVideoError() {
                            LogUtil.i(TAG, "onVideoError")
                            MobclickAgent.onEventObject(activity, "101204", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            // This placement passes 51 as the second argument, where
                            // loadRewardVideo passes 0.
                            val rewardVideoAdmobLoader = ADMobGenRewardVod(activity, 51)
                            rewardVideoAdmobLoader.listener = RewardVideoAdManager
                            // As in loadRewardVideo, the flag is set before loading, so this ad's
                            // close does not report a second time.
                            mFellBack = true
                            rewardVideoAdmobLoader.loadAd()
                        }

                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            LogUtil.i(TAG, "onRewardVerify, rewardVerify: $rewardVerify, rewardAmount: $rewardAmount, rewardName: $rewardName")
                            mRewardVerify = rewardVerify
                        }

                        override fun onSkippedVideo() {
                            LogUtil.i(TAG, "onSkippedVideo")
                        }

                    })
                    it.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            LogUtil.i(TAG, "csj reward video ad download type, onIdle")
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载暂停...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载失败...")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
                        }
                    })
                    // Shown on the activity passed to this method.
                    it.showRewardVideoAd(activity)
                } ?: listener.onComplete(true)
            }

            override fun successNew(ad: List<TTNativeExpressAd>?) {

            }

            // As in loadRewardVideo, a load error only shows the message and never reaches the
            // caller.
            override fun error(msg: String) {
                ToastUtil.showToast(msg)
            }
        })
    }

    /**
     * Same flow for the "ggl" placement. Its ADMob fallback mirrors every csj event: receive sends
     * 101308, exposure 101310, click 101311 and failure 101309, each tagged admob.
     */
    fun loadGglRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        // Every ADMob override checks for "ggl", so this value turns on admob-channel analytics
        // for a fallback started from this call.
        mLocation = "ggl"
        mListener = listener
        AdLoader.getLoader("reward_video").loadGglRewardVideoAd(BusinessConstants.sCurrentUserInvitationCode, object : OnRewardVideoAdLoadListener {
            private var mRewardVerify = false
            private var mFellBack = false

            override fun success(ad: RewardVideoEntity) {
                ad.ttRewardVideoAd?.let {
                    it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                        // Two events go out on show, 101308 and 101310. On the ADMob path they are
                        // split between onADReceiv and onADExposure.
                        override fun onAdShow() {
                            LogUtil.i(TAG, "onAdShow")
                            MobclickAgent.onEventObject(activity, "101308", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            MobclickAgent.onEventObject(activity, "101310", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        // 101311 on a bar click matches the admob event sent by onADClick.
                        override fun onAdVideoBarClick() {
                            LogUtil.i(TAG, "onAdVideoBarClick")
                            MobclickAgent.onEventObject(activity, "101311", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        // Unlike the packet flow, no event is sent on close. Only the caller's
                        // result depends on it.
                        override fun onAdClose() {
                            LogUtil.i(TAG, "onAdClose")
                            if (!mFellBack) listener.onComplete(mRewardVerify)
                            ad.ttRewardVideoAd?.setDownloadListener(null)
                            ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                        }

                        override fun onVideoComplete() {
                            LogUtil.i(TAG, "onVideoComplete")
                        }

                        // 101309 tagged csj comes before the fallback. A failed fallback adds a
                        // second 101309 tagged admob from onADFailed.
                        override fun onVideoError() {
                            LogUtil.i(TAG, "onVideoError")
                            MobclickAgent.onEventObject(activity, "101309", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            // 52 as the second argument, shared by the ggl, sign, newer and idiom
                            // flows.
                            val rewardVideoAdmobLoader = ADMobGenRewardVod(activity, 52)
                            rewardVideoAdmobLoader.listener = RewardVideoAdManager
                            mFellBack = true
                            rewardVideoAdmobLoader.loadAd()
                        }

                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            LogUtil.i(TAG, "onRewardVerify, rewardVerify: $rewardVerify, rewardAmount: $rewardAmount, rewardName: $rewardName")
                            mRewardVerify = rewardVerify
                        }

                        override fun onSkippedVideo() {
                            LogUtil.i(TAG, "onSkippedVideo")
                        }

                    })
                    it.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            LogUtil.i(TAG, "csj reward video ad download type, onIdle")
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载暂停...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载失败...")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
                        }
                    })
                    it.showRewardVideoAd(activity)
                } ?: listener.onComplete(true)
            }

            override fun successNew(ad: List<TTNativeExpressAd>?) {

            }

            override fun error(msg: String) {
                ToastUtil.showToast(msg)
            }
        })
    }

    /**
     * 签到 - 观看视频
     */
    fun loadSignRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        // The csj callbacks below send the same ids as the ggl flow. The ADMob overrides test only
        // "ggl" and "packet", so a fallback from sign sends no admob events.
        mLocation = "sign"
        mListener = listener
        // Same flow as loadGglRewardVideo, through the sign loader method.
        AdLoader.getLoader("reward_video").loadSignRewardVideoAd(BusinessConstants.sCurrentUserInvitationCode, object : OnRewardVideoAdLoadListener {
            private var mRewardVerify = false
            private var mFellBack = false

            override fun success(ad: RewardVideoEntity) {
                ad.ttRewardVideoAd?.let {
                    it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                        // Same pair of ids as the ggl show, so csj analytics for sign and ggl
                        // cannot be told apart by id alone.
                        override fun onAdShow() {
                            LogUtil.i(TAG, "onAdShow")
                            MobclickAgent.onEventObject(activity, "101308", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            MobclickAgent.onEventObject(activity, "101310", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        override fun onAdVideoBarClick() {
                            LogUtil.i(TAG, "onAdVideoBarClick")
                            MobclickAgent.onEventObject(activity, "101311", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        override fun onAdClose() {
                            LogUtil.i(TAG, "onAdClose")
                            if (!mFellBack) listener.onComplete(mRewardVerify)
                            ad.ttRewardVideoAd?.setDownloadListener(null)
                            ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                        }

                        override fun onVideoComplete() {
                            LogUtil.i(TAG, "onVideoComplete")
                        }

                        // 101309 tagged csj, then the ADMob fallback with argument 52, exactly as
                        // in the ggl flow.
                        override fun onVideoError() {
                            LogUtil.i(TAG, "onVideoError")
                            MobclickAgent.onEventObject(activity, "101309", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            val rewardVideoAdmobLoader = ADMobGenRewardVod(activity, 52)
                            rewardVideoAdmobLoader.listener = RewardVideoAdManager
                            mFellBack = true
                            rewardVideoAdmobLoader.loadAd()
                        }

                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            LogUtil.i(TAG, "onRewardVerify, rewardVerify: $rewardVerify, rewardAmount: $rewardAmount, rewardName: $rewardName")
                            mRewardVerify = rewardVerify
                        }

                        override fun onSkippedVideo() {
                            LogUtil.i(TAG, "onSkippedVideo")
                        }

                    })
                    it.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            LogUtil.i(TAG, "csj reward video ad download type, onIdle")
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载暂停...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载失败...")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
                        }
                    })
                    it.showRewardVideoAd(activity)
                } ?: listener.onComplete(true)
            }

            // Here, and in the newer flow, a null list ends in a thrown NullPointerException. An
            // empty list does nothing.
            override fun successNew(ad: List<TTNativeExpressAd>?) {
                if (ad == null) {
                    throw  NullPointerException()
                }
                if (ad.isNotEmpty()) {
                    val mTTAd = ad[0]

                }
            }

            // Load errors only show their message, as in the other flows.
            override fun error(msg: String) {
                ToastUtil.showToast(msg)
            }
        })
    }

    /**
     * 新手福利 - 观看视频
     */
    fun loadNewerRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        // The "newer" flow matches the sign flow in every callback, including the successNew
        // handling and the fallback argument 52.
        mLocation = "newer"
        mListener = listener
        // Same flow as loadSignRewardVideo, through the newer loader method.
        AdLoader.getLoader("reward_video").loadNewerRewardVideoAd(BusinessConstants.sCurrentUserInvitationCode, object : OnRewardVideoAdLoadListener {
            private var mRewardVerify = false
            private var mFellBack = false

            override fun success(ad: RewardVideoEntity) {
                ad.ttRewardVideoAd?.let {
                    it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                        // Sends the same show ids as the ggl and sign flows.
                        override fun onAdShow() {
                            LogUtil.i(TAG, "onAdShow")
                            MobclickAgent.onEventObject(activity, "101308", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            MobclickAgent.onEventObject(activity, "101310", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        override fun onAdVideoBarClick() {
                            LogUtil.i(TAG, "onAdVideoBarClick")
                            MobclickAgent.onEventObject(activity, "101311", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        // Reports the verified flag unless a fallback took over, then detaches
                        // both listeners.
                        override fun onAdClose() {
                            LogUtil.i(TAG, "onAdClose")
                            if (!mFellBack) listener.onComplete(mRewardVerify)
                            ad.ttRewardVideoAd?.setDownloadListener(null)
                            ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                        }

                        override fun onVideoComplete() {
                            LogUtil.i(TAG, "onVideoComplete")
                        }

                        // 101309 tagged csj, then the ADMob fallback. With mLocation "newer", that
                        // fallback sends no admob events.
                        override fun onVideoError() {
                            LogUtil.i(TAG, "onVideoError")
                            MobclickAgent.onEventObject(activity, "101309", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            val rewardVideoAdmobLoader = ADMobGenRewardVod(activity, 52)
                            rewardVideoAdmobLoader.listener = RewardVideoAdManager
                            mFellBack = true
                            rewardVideoAdmobLoader.loadAd()
                        }

                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            LogUtil.i(TAG, "onRewardVerify, rewardVerify: $rewardVerify, rewardAmount: $rewardAmount, rewardName: $rewardName")
                            mRewardVerify = rewardVerify
                        }

                        override fun onSkippedVideo() {
                            LogUtil.i(TAG, "onSkippedVideo")
                        }

                    })
                    it.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            LogUtil.i(TAG, "csj reward video ad download type, onIdle")
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载暂停...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载失败...")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
                        }
                    })
                    it.showRewardVideoAd(activity)
                } ?: listener.onComplete(true)
            }

            // Same null and empty handling as in the sign flow.
            override fun successNew(ad: List<TTNativeExpressAd>?) {
                if (ad == null) {
                    throw  NullPointerException()
                }
                if (ad.isNotEmpty()) {
                    val mTTAd = ad[0]

                }
            }

            override fun error(msg: String) {
                ToastUtil.showToast(msg)
            }
        })
    }

    /**
     * 猜成语 - 观看视频
     */
    fun loadIdiomRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        // The "idiom" flow copies the sign flow, except that successNew is empty, as in the first
        // three placements.
        mLocation = "idiom"
        mListener = listener
        // Same flow as the sign flow, through the idiom loader method.
        AdLoader.getLoader("reward_video").loadIdiomRewardVideoAd(BusinessConstants.sCurrentUserInvitationCode, object : OnRewardVideoAdLoadListener {
            private var mRewardVerify = false
            private var mFellBack = false

            override fun success(ad: RewardVideoEntity) {
                ad.ttRewardVideoAd?.let {
                    it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                        // Sends the same show ids as the ggl flow.
                        override fun onAdShow() {
                            LogUtil.i(TAG, "onAdShow")
                            MobclickAgent.onEventObject(activity, "101308", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            MobclickAgent.onEventObject(activity, "101310", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        override fun onAdVideoBarClick() {
                            LogUtil.i(TAG, "onAdVideoBarClick")
                            MobclickAgent.onEventObject(activity, "101311", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                        }

                        // Reports the verified flag unless a fallback took over, then detaches
                        // both listeners.
                        override fun onAdClose() {
                            LogUtil.i(TAG, "onAdClose")
                            if (!mFellBack) listener.onComplete(mRewardVerify)
                            ad.ttRewardVideoAd?.setDownloadListener(null)
                            ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                        }

                        override fun onVideoComplete() {
                            LogUtil.i(TAG, "onVideoComplete")
                        }

                        // Sends 101309 tagged csj, then starts the ADMob fallback with argument
                        // 52.
                        override fun onVideoError() {
                            LogUtil.i(TAG, "onVideoError")
                            MobclickAgent.onEventObject(activity, "101309", mapOf(
                                Pair("ad_channel", "csj")
                            ))
                            val rewardVideoAdmobLoader = ADMobGenRewardVod(activity, 52)
                            rewardVideoAdmobLoader.listener = RewardVideoAdManager
                            mFellBack = true
                            rewardVideoAdmobLoader.loadAd()
                        }

                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            LogUtil.i(TAG, "onRewardVerify, rewardVerify: $rewardVerify, rewardAmount: $rewardAmount, rewardName: $rewardName")
                            mRewardVerify = rewardVerify
                        }

                        override fun onSkippedVideo() {
                            LogUtil.i(TAG, "onSkippedVideo")
                        }

                    })
                    it.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            LogUtil.i(TAG, "csj reward video ad download type, onIdle")
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载暂停...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                            ToastUtil.showToast("下载失败...")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
                        }
                    })
                    it.showRewardVideoAd(activity)
                } ?: listener.onComplete(true)
            }

            // Express ads delivered through successNew are ignored for this placement.
            override fun successNew(ad: List<TTNativeExpressAd>?) {

            }

            // A load error shows the message and does not notify the caller.
            override fun error(msg: String) {
                ToastUtil.showToast(msg)
            }
        })
    }

    /**
     * Called on this object by the ADMob fallback once its ad is received. For "ggl" it sends
     * 101308 tagged admob on the top activity, since this object holds no activity of its own.
     */
    override fun onADReceiv(rewardVod: IADMobGenRewardVod?) {
        if (mLocation == "ggl") {
            MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101308", mapOf(
                Pair("ad_channel", "admob")
            ))
        }
        LogUtil.i("激励视频\u2f34广告获取成功::::::: ")
    }

    /**
     * Only logs. The reward result comes from onReward, not from playback finishing.
     */
    override fun onVideoComplete(rewardVod: IADMobGenRewardVod?) {
        LogUtil.i("激励视频播放完成回调，该回调不不是所有\u2f34广告平台都有:::::::")
    }

    /**
     * Shows the cached fallback right away on the top activity. runOnUiThread runs the block at
     * once when already on the UI thread and posts it otherwise. The ?. call skips the show for a
     * null rewardVod.
     */
    override fun onVideoCached(rewardVod: IADMobGenRewardVod?) {
        LogUtil.i("激励视频\u2f34广告缓存成功::::::: ")
        ActivityUtils.getTopActivity().runOnUiThread {
            rewardVod?.showRewardVideo(ActivityUtils.getTopActivity())
        }
    }

    override fun onADClose(rewardVod: IADMobGenRewardVod?) {
        LogUtil.i("激励视频关闭回调::::::: ")
        // An ADMob close reports true only if onReward fired, then the flag is cleared. The call
        // is a no-op if no load call has set mListener.
        mListener?.onComplete(mAdmobRewarded)
        mAdmobRewarded = false
    }

    /**
     * Reports false to the last stored listener, then sends a failure id tagged admob for ggl or
     * packet. Example: a ggl csj error sends 101309 tagged csj in onVideoError. If ADMob then
     * fails here, this sends 101309 tagged admob and the caller gets onComplete(false).
     */
    override fun onADFailed(message: String?) {
        LogUtil.i("激励视频\u2f34广告获取失败::::::: $message ")
        mListener?.onComplete(false)
        if (mLocation == "ggl") {
            // 广告视频错误上报
            MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101309", mapOf(
                Pair("ad_channel", "admob")
            ))
        }
        if (mLocation == "packet") {
            // 广告视频错误上报 - packet
            MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101204", mapOf(
                Pair("ad_channel", "admob")
            ))
        }
    }

    /**
     * Only "ggl" counts the exposure, as 101310.
     */
    override fun onADExposure(rewardVod: IADMobGenRewardVod?) {
        LogUtil.i("广告展示曝光回调，但不不\u2f00一定是曝光成功了了，\u2f50比如\u2f00一些\u2f79网络问题导致上报失败::::::: ")
        if (mLocation == "ggl") {
            MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101310", mapOf(
                Pair("ad_channel", "admob")
            ))
        }
    }

    /**
     * Only "ggl" counts the click, as 101311.
     */
    override fun onADClick(rewardVod: IADMobGenRewardVod?) {
        LogUtil.i("\u2f34广告被点击::::::: ")
        if (mLocation == "ggl") {
            MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101311", mapOf(
                Pair("ad_channel", "admob")
            ))
        }
    }

    /**
     * The reward only sends analytics for "packet". It also marks the reward, so onADClose passes
     * true to the listener.
     */
    override fun onReward(rewardVod: IADMobGenRewardVod?) {
        LogUtil.i("获取的奖励回调::::::: ")
        mAdmobRewarded = true
        if (mLocation == "packet") {
            MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101205", mapOf(
                Pair("ad_channel", "admob")
            ))
        }
    }

    /**
     * video - listener
     */
    interface OnRewardVideoPlayListener {
        /**
         * Receives false when the user closes a csj ad without a verified reward, and also when
         * the ADMob fallback fails. It receives true after a verified csj reward or a rewarded ADMob
         * close, and after an ADMob or MD video the loader reports. It may never fire if loading
         * fails before an ad is shown.
         */
        fun onComplete(rewardVerify: Boolean)
    }

}
