/*
 * Draws a circular progress badge made of a filled inner disc, a larger disc with a thin outline,
 * a full background ring, and a coloured arc that grows clockwise from the top. Sizes and colours
 * are read once from the TasksCompletedView styleable attributes when the view is built. The
 * paints are then set up from those values, so initAttrs must run before initVariable. setProgress
 * stores the sweep and schedules a redraw, and onDraw works out the centre again from the current
 * view size on each pass.
 */
package com.zenledor.android.mm.business.widgets.news

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.zenledor.android.mm.business.R

import kotlin.math.ceil

class CompletedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mCirclePaint: Paint by lazy { Paint() } //内圆画笔
    private val mECirclePaint: Paint by lazy { Paint() } //外圆画笔
    private val mRingPaint: Paint by lazy { Paint() }// 圆环画笔
    private val mRingPaintBg: Paint by lazy { Paint() }// 圆环背景画笔
    private val mTextPaint: Paint by lazy { Paint() }//文字画笔
    private val mTotalProgress = 100 //最大进度
    /**
     * Sweep angle in degrees, passed straight to drawArc: 90 draws a quarter ring, 360 a full one,
     * and 0 or below draws no arc.
     */
    private var mProgress = 0f //当前进度
    private var mRadius = 0f//圆半径
    private var mStrokeWidth = 0f//圆环宽度
    private var mCircleColor = 0//内圆颜色
    private var mRingColor = 0//圆环颜色
    private var mRingBgColor = 0//圆环背景颜色
    private var mBorderBgColor = 0//最外面圆环背景颜色
    private var mXCenter = 0 //圆心X坐标
    private var mYCenter = 0 //圆心Y坐标
    private var mTxtHeight = 0f //文字高度
    private var mTxtWidth = 0f
    private var mRingRadius = 0f//圆环半径
    private val mBorderPaint: Paint by lazy { Paint() }//最外面圆环画笔

    /**
     * Order matters because the paints read the colours and sizes that initAttrs sets.
     */
    init {
        initAttrs(context, attrs)
        initVariable()
    }

    private fun initAttrs(
        content: Context,
        attrs: AttributeSet?
    ) {
        // Any attribute missing from the XML falls back to the default given below, and
        // getDimension returns that default as a raw pixel value.
        val typeArray =
            content.theme.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0)
        mRadius = typeArray.getDimension(R.styleable.TasksCompletedView_cradius, 80f)
        mStrokeWidth = typeArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10f)
        mCircleColor = typeArray.getColor(R.styleable.TasksCompletedView_circleColor, -0x1)
        mRingColor = typeArray.getColor(R.styleable.TasksCompletedView_ringColor, -0x1)
        mRingBgColor = typeArray.getColor(R.styleable.TasksCompletedView_ringBgColor, -0x1)
        mBorderBgColor = typeArray.getColor(R.styleable.TasksCompletedView_borderBgColor, -0x1)
        // A stroke is centred on its path, so adding half the width puts the ring's inner edge on
        // the inner circle; with the defaults 80 and 10 the centreline sits at 85 and the ring
        // covers 80 to 90.
        mRingRadius = mRadius + mStrokeWidth / 2
    }

    private fun initVariable() {
        mCirclePaint.isAntiAlias = true
        mCirclePaint.color = mCircleColor
        mCirclePaint.style = Paint.Style.FILL

        mECirclePaint.isAntiAlias = true
        mECirclePaint.color = mCircleColor
        mECirclePaint.style = Paint.Style.FILL


        mRingPaintBg.isAntiAlias = true
        mRingPaintBg.color = mRingBgColor
        mRingPaintBg.style = Paint.Style.STROKE
        mRingPaintBg.strokeWidth = mStrokeWidth

        mRingPaint.isAntiAlias = true
        mRingPaint.color = mRingColor
        mRingPaint.style = Paint.Style.STROKE
        mRingPaint.strokeWidth = mStrokeWidth
        // Round caps give the progress arc rounded ends, while the closed background ring needs
        // none.
        mRingPaint.strokeCap = Paint.Cap.ROUND

        mBorderPaint.isAntiAlias = true
        mBorderPaint.color = mBorderBgColor
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.strokeWidth = 2f

        mTextPaint.isAntiAlias = true
        mTextPaint.style = Paint.Style.FILL
        mTextPaint.color = mRingColor
        // Text size follows the radius, for example 40 px with the default 80 px radius.
        mTextPaint.textSize = mRadius / 2
        val fm = mTextPaint.fontMetrics
        mTxtHeight = ceil((fm.descent - fm.ascent).toDouble()).toInt().toFloat()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Integer division truncates, so a 201 px wide view centres at x 100; working this out
        // here keeps the drawing centred after a resize.
        mXCenter = (width / 2).toInt()
        mYCenter = (height / 2).toInt()
        canvas.drawCircle(
            mXCenter.toFloat(),
            mYCenter.toFloat(),
            mRadius,
            mCirclePaint
        )
        canvas.drawCircle(
            mXCenter.toFloat(),
            mYCenter.toFloat(),
            mRadius * 1.3f,
            mECirclePaint
        )
        // drawArc needs square bounds of side 2 * mRingRadius around the centre to trace a circle.
        val oval = RectF()
        oval.left = (mXCenter - mRingRadius)
        oval.top = (mYCenter - mRingRadius)
        oval.right = mRingRadius * 2 + (mXCenter - mRingRadius)
        oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius)
        canvas.drawArc(
            oval,
            0f,
            360f,
            false,
            mRingPaintBg
        )

        // Outline circle at 1.3 times the radius, which is 104 px with the default radius, stroked
        // 2 px wide.
        val ovalBorder = RectF()
        ovalBorder.left = (mXCenter - mRadius * 1.3f)
        ovalBorder.top = (mYCenter - mRadius * 1.3f)
        ovalBorder.right = mRadius * 2.6f + (mXCenter - mRadius * 1.3f)
        ovalBorder.bottom = mRadius * 2.6f + (mYCenter - mRadius * 1.3f)
        canvas.drawArc(
            ovalBorder,
            0f,
            360f,
            false,
            mBorderPaint
        )
        // A start of -90 degrees puts the arc's origin at the top, and a positive sweep runs
        // clockwise.
        if (mProgress > 0) {
            val oval1 = RectF()
            oval1.left = (mXCenter - mRingRadius)
            oval1.top = (mYCenter - mRingRadius)
            oval1.right = mRingRadius * 2 + (mXCenter - mRingRadius)
            oval1.bottom = mRingRadius * 2 + (mYCenter - mRingRadius)
            canvas.drawArc(
                oval1,
                -90f,
                mProgress,
                false,
                mRingPaint
            )
        }
    }

    /**
     * postInvalidate can be called from any thread, and the redraw then happens later on the UI
     * thread.
     */
    fun setProgress(progress: Float) {
        mProgress = progress
        postInvalidate()
    }

}
