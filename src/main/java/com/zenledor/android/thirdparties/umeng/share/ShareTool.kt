/*
 * Sends text, images or web links to WeChat friends (SHARE_MEDIA.WEIXIN) or WeChat Moments
 * (SHARE_MEDIA.WEIXIN_CIRCLE) through the Umeng ShareAction builder. Every public share method
 * first calls AppUtil.isWeChatAppInstalled and returns without sharing when it is false; in that
 * case AppUtil shows a toast and the listener gets no callback. Otherwise the method builds one
 * ShareAction on the given Activity, sets the content, platform and listener, then calls share(),
 * which reports progress to the listener. Image inputs given as a URL, resource id or Bitmap are
 * first wrapped into a UMImage by the generateUMImage overloads, which pass the application
 * context rather than the Activity.
 */
package com.zenledor.android.thirdparties.umeng.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zenledor.android.thirdparties.utils.AppUtil
import java.io.File

/**
 * 分享工具
 */
object ShareTool {

    /**
     * 分享文本给微信好友
     */
    fun shareToWeChatWithText(activity: Activity, text: String, listener: ShareListener) {
        // Checked before any ShareAction exists, so on false the listener is never attached;
        // callers must not wait for a callback that will not come.
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        // share() comes last because it sends whatever content, platform and callback the builder
        // holds at that moment.
        ShareAction(activity)
            .withText(text)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享本地图片或网络图片给微信好友
     */
    fun shareToWeChatWithImage(activity: Activity, image: UMImage, listener: ShareListener) {
        // The UMImage is used as given, so the caller decides whether it points to a local or a
        // remote image.
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        ShareAction(activity)
            .withMedia(image)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享网络图片给微信好友
     */
    fun shareToWeChatWithImageUrl(activity: Activity, imageUrl: String, listener: ShareListener) {
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        // The URL is wrapped in a UMImage built with the application context, so the image object
        // does not hold a reference to the Activity.
        ShareAction(activity)
            .withMedia(generateUMImage(activity, imageUrl))
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享图片资源给微信好友
     */
    fun shareToWeChatWithImageRes(activity: Activity, imageResId: Int, listener: ShareListener) {
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        // The resource id is wrapped the same way as the URL variant, with the application
        // context.
        ShareAction(activity)
            .withMedia(generateUMImage(activity, imageResId))
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享网页链接给微信好友
     */
    fun shareToWeChatWithWebLink(activity: Activity, umWeb: UMWeb, listener: ShareListener) {
        // The UMWeb is passed through unchanged; its link, title and thumbnail are whatever the
        // caller set.
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        ShareAction(activity)
            .withMedia(umWeb)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享文本给微信朋友圈
     */
    fun shareToMomentWithText(activity: Activity, text: String, listener: ShareListener) {
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        // Same chain as the friend text share, only the platform WEIXIN_CIRCLE sends it to
        // Moments.
        ShareAction(activity)
            .withText(text)
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享本地图片或网络图片给微信朋友圈
     */
    fun shareToMomentWithImage(activity: Activity, image: UMImage, listener: ShareListener) {
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        ShareAction(activity)
            .withMedia(image)
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享网络图片给微信朋友圈
     */
    fun shareToMomentWithImageUrl(activity: Activity, imageUrl: String, listener: ShareListener) {
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        ShareAction(activity)
            .withMedia(generateUMImage(activity, imageUrl))
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享图片资源给微信朋友圈
     */
    fun shareToMomentWithImageRes(activity: Activity, imageResId: Int, listener: ShareListener) {
        // Takes an Int resource id; the overload below with the same name takes a Bitmap, and
        // Kotlin picks between them by argument type.
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        ShareAction(activity)
            .withMedia(generateUMImage(activity, imageResId))
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享Bitmap图片给微信朋友圈
     */
    fun shareToMomentWithImageRes(activity: Activity, image: Bitmap, listener: ShareListener) {
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        // The Bitmap is wrapped with the application context before being attached.
        ShareAction(activity)
            .withMedia(generateUMImage(activity, image))
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(listener)
            .share()
    }

    /**
     * 分享网页链接给微信朋友圈
     */
    fun shareToMomentWithWebLink(activity: Activity, umWeb: UMWeb, listener: ShareListener) {
        // Same as the friend web link share except for the WEIXIN_CIRCLE platform.
        if (!AppUtil.isWeChatAppInstalled()) {
            return
        }
        ShareAction(activity)
            .withMedia(umWeb)
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(listener)
            .share()
    }


    /**
     * 生成UMImage对象
     */
    private fun generateUMImage(context: Context, url: String): UMImage {
        // 输入Url
        return UMImage(context.applicationContext, url)
    }

    /**
     * 生成UMImage对象
     */
    fun generateUMImage(context: Context, localFile: File): UMImage {
        // 输入文件
        return UMImage(context.applicationContext, localFile)
    }

    /**
     * 生成UMImage对象
     */
    private fun generateUMImage(context: Context, imageResId: Int): UMImage {
        // 输入资源Id
        return UMImage(context.applicationContext, imageResId)
    }

    /**
     * 生成UMImage对象
     */
    private fun generateUMImage(context: Context, image: Bitmap): UMImage {
        // 输入Bitmap
        return UMImage(context.applicationContext, image)
    }
}
