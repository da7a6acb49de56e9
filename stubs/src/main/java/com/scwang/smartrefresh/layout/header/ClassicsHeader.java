// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A header row: an arrow while pulling, a spinner while refreshing, a title and the last refresh time. */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    public static String REFRESH_HEADER_SECONDARY = "Release to open";
    /** A SimpleDateFormat pattern for the last refresh time. */
    public static String REFRESH_HEADER_UPDATE = "'Last update' M-d HH:mm";

    private final TextView mArrowView;
    private final ProgressBar mProgressView;
    private final TextView mTitleText;
    private final TextView mLastUpdateText;
    private boolean mEnableLastTime = true;
    /**
     * Kept only in memory, so each new header starts with the time hidden; the library's header
     * restores the last time from SharedPreferences.
     */
    private Date mLastTime;
    private int mFinishDuration = 500;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        // The arrow is a text glyph and the spinner a stock ProgressBar, where the library's
        // header draws its own arrow and progress drawables.
        mArrowView = new TextView(context);
        mArrowView.setText("\u2193");
        mArrowView.setGravity(Gravity.CENTER);
        addView(mArrowView, new LayoutParams(dp(20), dp(20)));
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(dp(20), dp(20)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mTitleText.setText(REFRESH_HEADER_PULLING);
        texts.addView(mTitleText);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextSize(12);
        mLastUpdateText.setVisibility(GONE);
        texts.addView(mLastUpdateText);
        LayoutParams textsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = dp(10);
        addView(texts, textsParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        mLastUpdateText.setVisibility(enable && mLastTime != null ? VISIBLE : GONE);
        return this;
    }

    /** Title text size in sp. */
    public ClassicsHeader setTextSizeTitle(float size) {
        mTitleText.setTextSize(size);
        return this;
    }

    /** Spinner size in dp. */
    public ClassicsHeader setDrawableProgressSize(float dpSize) {
        mProgressView.getLayoutParams().width = dp(dpSize);
        mProgressView.getLayoutParams().height = dp(dpSize);
        mProgressView.requestLayout();
        return this;
    }

    /** Arrow size in dp. */
    public ClassicsHeader setDrawableArrowSize(float dpSize) {
        mArrowView.getLayoutParams().width = dp(dpSize);
        mArrowView.getLayoutParams().height = dp(dpSize);
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize * 0.8f);
        mArrowView.requestLayout();
        return this;
    }

    /** How long (ms) "finished" stays shown after a refresh. */
    public ClassicsHeader setFinishDuration(int delay) {
        mFinishDuration = delay;
        return this;
    }

    @Override
    public int getFinishDuration() {
        return mFinishDuration;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state, boolean finished) {
        // Unlike the library's header, which shows REFRESH_HEADER_FAILED and keeps the old time
        // after a failed refresh, any finish here shows REFRESH_HEADER_FINISH and stamps a new
        // time.
        if (finished) {
            mArrowView.setVisibility(GONE);
            mProgressView.setVisibility(GONE);
            mTitleText.setText(REFRESH_HEADER_FINISH);
            mLastTime = new Date();
            try {
                mLastUpdateText.setText(new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault()).format(mLastTime));
            } catch (IllegalArgumentException e) {
                mLastUpdateText.setText(REFRESH_HEADER_UPDATE);
            }
            mLastUpdateText.setVisibility(mEnableLastTime ? VISIBLE : GONE);
            return;
        }
        switch (state) {
            case PullDownToRefresh:
            case ReleaseToRefresh:
                boolean release = state == RefreshState.ReleaseToRefresh;
                mArrowView.setVisibility(VISIBLE);
                mArrowView.setText(release ? "\u2191" : "\u2193");
                mProgressView.setVisibility(GONE);
                mTitleText.setText(release ? REFRESH_HEADER_RELEASE : REFRESH_HEADER_PULLING);
                break;
            case Refreshing:
                mArrowView.setVisibility(GONE);
                mProgressView.setVisibility(VISIBLE);
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            case Loading:
                mArrowView.setVisibility(GONE);
                mTitleText.setText(REFRESH_HEADER_LOADING);
                break;
            default:
                break;
        }
    }
}
