/*
 * Draws an eight-sector prize wheel with alternating gift and coin icons and spins it toward a
 * chosen sector. The icons are decoded once at construction, and onMeasure forces a square size
 * and sets the centre used by every drawing step. onDraw recomputes the sector angles on each
 * pass, then paints the background disc, the sectors, the divider lines and the icons, rotating
 * the canvas about the centre. rotate() animates the view's own rotation property, uses mRotating
 * to block overlapping spins, and reports the requested index to the listener when the animation
 * ends.
 */
package com.zenledor.android.mm.business.widgets.turntable

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.zenledor.android.mm.business.R

class TurntableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : View(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Sets the 45-degree sector angle (360 / 8), the size of the icon and angle arrays, and the
     * valid rotate() index range of 1 to 8.
     */
    private val mCount = 8
    /**
     * Indexed by i % 2, so sectors alternate between these two entries.
     */
    private val mSectorColor = intArrayOf(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
    private val mBitmaps: Array<Bitmap?> = arrayOfNulls(mCount)
    private var mCenter = 0
    private var mRadius = 0
    private val mBgPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val mArcPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    /**
     * Filled in onDraw with each sector's start angle, for example -22, 23, 68 and so on in
     * 45-degree steps.
     */
    private val mSweepStartAngles = IntArray(mCount)
    private val mSweepRectF = RectF()
    private val mIconRectF = RectF()
    private var mAnglePerSweep = 0
    private var mNextSweepDrawStartAngle = 0
    private var mRotationListener: RotateListener? = null

    /**
     * Public and true from the moment a spin is accepted until the animation ends or is cancelled.
     */
    var mRotating = false

    init {
        init()
    }

    private fun init() {
        mBgPaint.color = Color.parseColor("#FF4500")
        for (i in 0 until mCount) {
            // Odd slots get the coin icon and even slots the gift icon.
            mBitmaps[i] = if (i % 2 == 1) BitmapFactory.decodeResource(
                resources,
                R.drawable.turntable_glod_coin
            ) else BitmapFactory.decodeResource(resources, R.drawable.turntable_gift_icon)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // The view becomes a square sized to the smaller of the two spec sizes, whatever the spec
        // modes are.
        val width = measuredWidth.coerceAtMost(measuredHeight)
        mCenter = width / 2
        mRadius = (width - paddingLeft * 2) / 2
        setMeasuredDimension(width, width)
    }

    override fun onDraw(canvas: Canvas) {
        // The disc radius is half a padding larger than the sector oval, leaving a coloured rim:
        // width 600 with padding 20 gives a disc radius of 290 and a sector radius of 280.
        canvas.drawCircle(
            mCenter.toFloat(),
            mCenter.toFloat(),
            (mCenter - paddingLeft / 2).toFloat(),
            mBgPaint
        )

        mAnglePerSweep = 360 / mCount
        // Integer division makes this -22, so the first sector spans -22 to 23 degrees and is
        // centred on the canvas's 0-degree direction.
        mNextSweepDrawStartAngle = -mAnglePerSweep / 2
        mSweepRectF.set(
            paddingLeft.toFloat(), paddingLeft.toFloat(),
            (mCenter * 2 - paddingLeft).toFloat(), (mCenter * 2 - paddingLeft).toFloat()
        )
        for (i in 0 until mCount) {
            mArcPaint!!.color = mSectorColor[i % 2]
            canvas.drawArc(
                mSweepRectF, mNextSweepDrawStartAngle.toFloat(), mAnglePerSweep.toFloat(),
                true, mArcPaint
            )
            mSweepStartAngles[i] = mNextSweepDrawStartAngle
            mNextSweepDrawStartAngle = mSweepStartAngles[i] + mAnglePerSweep
        }
        // Later rotations pivot on the view centre instead of the top-left corner.
        canvas.translate((width / 2).toFloat(), (height / 2).toFloat())
        //绘制分割线
        for (i in 0 until mCount) {
            canvas.save()
            // The line starts pointing up and is turned by 45 * i + 22 degrees, which puts each
            // divider on a sector boundary.
            canvas.rotate((360 / mCount * i + mAnglePerSweep / 2).toFloat(), 0f, 0f)
            mArcPaint!!.color = Color.parseColor("#ff828e")
            mArcPaint!!.style = Paint.Style.FILL
            mArcPaint!!.strokeWidth = 20f
            canvas.drawLine(0f, 0f, 0f, -(mCenter - paddingLeft / 2).toFloat(), mArcPaint)
            canvas.restore()
        }
        // Icon i is turned 45 * i degrees from straight up, so each icon sits in the middle of a
        // sector.
        for (i in 0 until mCount) {
            canvas.save()
            canvas.rotate((360 / mCount * i).toFloat(), 0f, 0f)
            drawIcons(canvas, mBitmaps[i])
            canvas.restore()
        }
    }

    private fun drawIcons(canvas: Canvas, mBitmap: Bitmap?) {
        mBitmap?.let {
            val offset = 30
            val radius = mCenter - paddingLeft / 2
            val l = (-it.width / 2).toFloat()
            val r = (it.width / 2).toFloat()
            // With radius 290, a 100-pixel-wide bitmap and offset 30, the rect spans from -275 to
            // -175 above the centre. The bitmap is scaled into a width-by-width square.
            val t = -radius / 2 - it.width - offset
            val b = -radius / 2 - offset
            mIconRectF.set(l, t.toFloat(), r, b.toFloat())
            canvas.drawBitmap(it, null, mIconRectF, null)
        }
    }

    fun rotate(index: Int) {
        // checkIndex returns true for an invalid index, so anything outside 1..8 is ignored.
        if(checkIndex(index)) return
        if(mRotating) return
        mRotating = true

        // Index 3 gives 6 sectors, so the target is 270 + 1800 = 2070 degrees. Each spin starts
        // again from 0.
        val rotateCount = mCount - index + 1

        ObjectAnimator.ofFloat(
            this,
            "rotation",
            0f,
            360 / mCount * rotateCount + 360f * 5
        )
            .apply {
                duration = 1000 * 5L
                repeatCount = 0 // 不循环
                interpolator = DecelerateInterpolator()
                // Starting this animator cancels any other animator on this view's rotation.
                setAutoCancel(true)
                start()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        mRotating = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The reported index is the requested one, not one worked out from the
                        // final angle.
                        mRotating = false
                        if(mRotationListener != null) {
                            mRotationListener?.complete(index)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        mRotating = false
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
            }
    }

    private fun checkIndex(index: Int): Boolean {
        return (index <= 0 || index > mCount)
    }

    /**
     * Holds a single listener and replaces any earlier one.
     */
    fun setListener(listener: RotateListener) {
        mRotationListener = listener
    }

    interface RotateListener {
        fun complete(index: Int)
    }
}
