// Stand-in for the panpf scratch card view (me.panpf.scratch.ScratchAwardView).
package me.panpf.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A covering layer (the mask image, or grey) that the finger scratches away. With a hint view
 * set, each time a stroke enters the area of that view the listener is told.
 */
public class ScratchAwardView extends View {
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mMaskImage;
    private Bitmap mLayer;
    private Canvas mLayerCanvas;
    private View mHintView;
    private OnAcrossHintViewListener mAcrossListener;
    private boolean mInHintView;
    private float mLastX;
    private float mLastY;

    /** Told when a scratch stroke enters the hint view's area. */
    public interface OnAcrossHintViewListener {
        void onAcrossHintView(View hintView);
    }

    public ScratchAwardView(Context context) {
        this(context, null);
    }

    public ScratchAwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeWidth(30);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setMaskImage(Bitmap maskImage) {
        mMaskImage = maskImage;
        drawMask();
        invalidate();
    }

    /** Width of the scratch stroke in px. */
    public void setStrokeWidth(int strokeWidth) {
        mErasePaint.setStrokeWidth(strokeWidth);
    }

    public void enableAcrossMonitor(View hintView, OnAcrossHintViewListener listener) {
        mHintView = hintView;
        mAcrossListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mLayerCanvas = new Canvas(mLayer);
            drawMask();
        }
    }

    private void drawMask() {
        if (mLayerCanvas == null) {
            return;
        }
        mLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (mMaskImage != null) {
            mLayerCanvas.drawBitmap(mMaskImage, null, new Rect(0, 0, mLayer.getWidth(), mLayer.getHeight()), null);
        } else {
            mLayerCanvas.drawColor(Color.LTGRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLayer != null) {
            canvas.drawBitmap(mLayer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mPath.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.lineTo(x, y);
                mInHintView = false;
                break;
            default:
                return true;
        }
        if (mLayerCanvas != null) {
            mLayerCanvas.drawPath(mPath, mErasePaint);
        }
        mLastX = x;
        mLastY = y;
        if (event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            checkAcrossHintView(x, y);
        }
        invalidate();
        return true;
    }

    private void checkAcrossHintView(float x, float y) {
        if (mHintView == null || mAcrossListener == null) {
            return;
        }
        int[] own = new int[2];
        int[] hint = new int[2];
        getLocationInWindow(own);
        mHintView.getLocationInWindow(hint);
        float left = hint[0] - own[0];
        float top = hint[1] - own[1];
        float radius = mErasePaint.getStrokeWidth() / 2;
        boolean inside = x + radius >= left && x - radius <= left + mHintView.getWidth()
                && y + radius >= top && y - radius <= top + mHintView.getHeight();
        if (inside && !mInHintView) {
            mInHintView = true;
            mAcrossListener.onAcrossHintView(mHintView);
        } else if (!inside) {
            mInHintView = false;
        }
    }
}
