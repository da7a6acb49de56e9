/*
 * Builds a shareable QR code image off the main thread and caches it as a JPEG at a fixed path. It
 * regenerates the image when the file is missing or the saved timestamp is over a week old.
 * prepareQrCode is the only public entry: needRefreshQrCodeImage checks the age, createQRImage
 * encodes the URL into a black-and-white bitmap, insertQrCodeImage places it on a background
 * drawable, and drawCustomText stamps a caption before the file is written. On success the
 * listener is told on the main thread and a media scan broadcast is sent for the file.
 */
package com.zenledor.android.mm.business.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

object QrCodeManager {

    /**
     * Callback for prepareQrCode, invoked on the main thread; false means the image could not be
     * written or an exception occurred anywhere in the chain.
     */
    interface CompleteListener {
        fun complete(success: Boolean)
    }

    /**
     * Returns false without touching the file for an empty URL; otherwise returns the result of
     * the JPEG compress, and any encoder or bitmap exception propagates to the Rx error path in
     * prepareQrCode.
     */
    private fun createQRImage(url: String, text: String, widthPix: Int, heightPix: Int, filePath: String): Boolean {
        if (url.isEmpty()) {
            return false
        }

        //配置参数
        val hints = mutableMapOf<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        // Highest error-correction level, so the code stays readable even if part of it is covered
        // or degraded.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

        val qrCodeWriter = QRCodeWriter()
        val bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)

        // Row-major pixel buffer: module (x, y) lands at index y * widthPix + x, so a 560 by 560
        // code needs 313,600 entries.
        val pixels = IntArray(widthPix * heightPix)
        for (y in 0..heightPix - 1) {
            for (x in 0..widthPix - 1) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * widthPix + x] = Color.BLACK
                } else {
                    pixels[y * widthPix + x] = Color.WHITE
                }
            }
        }

        // RGB_565 has no alpha channel, which suits this bitmap because every pixel is opaque
        // black or white.
        val bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.RGB_565)
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)

        //把二维码绘制到分享背景图上
        val logo = ImageUtils.getBitmap(R.drawable.qr_code_share_bg)
        // The QR bitmap is the overlay and the background drawable is the base, so the result
        // takes the background's size, not the QR size.
        val newBitmap = insertQrCodeImage(logo, bitmap)

        val customText = drawCustomText(newBitmap!!, text)

        // use closes the stream even if compress throws; JPEG quality 10 keeps the file small at
        // the cost of visible artifacts.
        val status = FileOutputStream(filePath).use { customText?.compress(Bitmap.CompressFormat.JPEG, 10, it) }

        return status!!
    }

    /**
     * 自定义文字
     */
    private fun drawCustomText(bitmap: Bitmap, text: String): Bitmap? {
        // Copies the input onto a fresh bitmap of the same size and draws the caption on top, so
        // the input bitmap itself is not modified.
        var b = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
        var canvas: Canvas? = Canvas(b)
        canvas!!.drawBitmap(bitmap, 0f, 0f, null)
        val paint = Paint()
        paint.color = Color.parseColor("#f5dd02")
        paint.textSize = ConvertUtils.sp2px(50f).toFloat()

        if (text.contains("\n")) { //是否分行
            // dropLastWhile strips trailing empty pieces, so a caption ending in a newline
            // produces no blank last line.
            val texts = text.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (texts.isNotEmpty()) {
                val textY = 180
                for (i in texts.indices) {
                    // Multi-line captions are left-aligned at x = 180 px with a 100 px line step,
                    // so three lines sit at baselines 180, 280 and 380.
                    canvas.drawText(texts[i], 180f, (textY + i * 100).toFloat(), paint)
                }
            }
        } else {
            val textWidth = paint.measureText(text)
            // Single-line captions are centered horizontally: with a 1080 px wide bitmap and text
            // 600 px wide, x = 540 - 300 = 240. The baseline sits 760 density-scaled pixels above
            // the bottom edge.
            canvas.drawText(text, bitmap.width / 2 - textWidth / 2, (bitmap.height - 760 * ScreenUtils.getScreenDensity()), paint)
        }
        canvas = null
        return b
    }

    /**
     * Draws the QR code onto a copy of the background image
     */
    private fun insertQrCodeImage(src: Bitmap, newBitmap: Bitmap): Bitmap? {

        val width = src.width
        val height = src.height

        val newWidth = newBitmap.width
        val newHeight = newBitmap.height

        // A zero-sized background yields null; an empty QR bitmap returns the background unchanged
        // without copying it.
        if (width == 0 || height == 0) {
            return null
        }
        if (newWidth == 0 || newHeight == 0) {
            return src
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

        val canvas = Canvas(bitmap)
        //draw src into
        val dstRect = Rect(0, 0, width, height) //dst
        // Passing a null source rect draws the whole background scaled into the full destination.
        canvas.drawBitmap(src, null, dstRect, null)
        //draw new into
        /**
         * 二维码水平居中，顶部距背景底部 730 * 屏幕密度，宽高按屏幕密度放大
         */
        val left = (src.width / 2 - newBitmap.width / 2 * ScreenUtils.getScreenDensity()).toInt()
        // The QR rect is scaled by screen density and centered: for a 1440 by 2400 background, a
        // 560 px code and density 2, left = 720 - 560 = 160, right = 1280, top = 2400 - 1460 =
        // 940, bottom = 2060.
        val top = (height - 730 * ScreenUtils.getScreenDensity()).toInt()
        val right = left + (newWidth * ScreenUtils.getScreenDensity()).toInt()
        val bottom = top + (newHeight * ScreenUtils.getScreenDensity()).toInt()
        val newRect = Rect(left, top,
                right,
                bottom)

        canvas.drawBitmap(newBitmap, null, newRect, null)
        return bitmap
    }

    @SuppressLint("CheckResult")
    fun prepareQrCode(url: String, listener: CompleteListener) {
        // The age check and the encoding run on the io scheduler; only the listener and the
        // broadcast run on the main thread.
        Observable.create { emitter: ObservableEmitter<Boolean> ->
            //每周刷新二维码 判断 二维码本地文件是否存在
            if (needRefreshQrCodeImage() || !File(BusinessConstants.sMyQrCodeImagePath).exists()) {
                // Regenerates with a fixed caption at 560 by 560 encoder pixels; the timestamp is
                // saved only on success, so a failed write is retried on the next call.
                val status = createQRImage(url,
                        "\u586b\u5199\u9080\u8bf7\u7801--\u6ce8\u518c\u5c31\u90013\u5143",
                        560,
                        560,
                        BusinessConstants.sMyQrCodeImagePath)
                if (status) {
                    SharedPreUtil.putLong("qr_code_save_time", System.currentTimeMillis())
                }
                emitter.onNext(status)
            } else {
                emitter.onNext(true)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    listener.complete(it)
                    if (it) {
                        // Asks the media scanner to index the file so galleries and share targets
                        // can find it; this is skipped when the result is false.
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = Uri.fromFile(File(BusinessConstants.sMyQrCodeImagePath))
                        CommonApp.context.sendBroadcast(intent)
                    }
                }, {
                    // Any exception thrown while building or writing the image ends here and is
                    // reported as failure.
                    listener.complete(false)
                })
    }

    /**
     * 判断二维码是否需要刷新
     * 规则：超过时间1周
     */
    private fun needRefreshQrCodeImage(): Boolean {
        val lastSavedTime = SharedPreUtil.getLong("qr_code_save_time")
        val duration = System.currentTimeMillis() - lastSavedTime
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, which still fits in Int; the comparison is
        // strictly greater, so an image exactly one week old is not refreshed.
        return (duration > 7 * 24 * 3600 * 1000)
    }
}
