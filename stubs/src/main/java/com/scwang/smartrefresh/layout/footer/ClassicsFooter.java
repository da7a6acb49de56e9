// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A footer row: an arrow while pulling up, a spinner while loading and a title. */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_REFRESHING = "Refreshing...";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_NOTHING = "No more data";

    private final TextView mArrowView;
    private final ProgressBar mProgressView;
    private final TextView mTitleText;
    private int mFinishDuration = 500;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        // The arrow is a text glyph and the spinner a stock ProgressBar, where the library's
        // footer draws its own arrow and progress drawables.
        mArrowView = new TextView(context);
        mArrowView.setText("\u2191");
        mArrowView.setGravity(Gravity.CENTER);
        addView(mArrowView, new LayoutParams(dp(20), dp(20)));
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(dp(20), dp(20)));
        mTitleText = new TextView(context);
        mTitleText.setText(REFRESH_FOOTER_PULLING);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = dp(10);
        addView(mTitleText, titleParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Title text size in sp. */
    public ClassicsFooter setTextSizeTitle(float size) {
        mTitleText.setTextSize(size);
        return this;
    }

    /** Arrow size in dp. */
    public ClassicsFooter setDrawableArrowSize(float dpSize) {
        mArrowView.getLayoutParams().width = dp(dpSize);
        mArrowView.getLayoutParams().height = dp(dpSize);
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize * 0.8f);
        mArrowView.requestLayout();
        return this;
    }

    /** Spinner size in dp. */
    public ClassicsFooter setDrawableProgressSize(float dpSize) {
        mProgressView.getLayoutParams().width = dp(dpSize);
        mProgressView.getLayoutParams().height = dp(dpSize);
        mProgressView.requestLayout();
        return this;
    }

    /** How long (ms) "finished" stays shown after a load. */
    public ClassicsFooter setFinishDuration(int delay) {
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
        // Any finish shows REFRESH_FOOTER_FINISH: unlike the library's footer, this stub never
        // shows REFRESH_FOOTER_FAILED after a failed load or REFRESH_FOOTER_NOTHING once no more
        // data is left.
        if (finished) {
            mArrowView.setVisibility(GONE);
            mProgressView.setVisibility(GONE);
            mTitleText.setText(REFRESH_FOOTER_FINISH);
            return;
        }
        switch (state) {
            case PullUpToLoad:
            case ReleaseToLoad:
                boolean release = state == RefreshState.ReleaseToLoad;
                mArrowView.setVisibility(VISIBLE);
                mArrowView.setText(release ? "\u2193" : "\u2191");
                mProgressView.setVisibility(GONE);
                mTitleText.setText(release ? REFRESH_FOOTER_RELEASE : REFRESH_FOOTER_PULLING);
                break;
            case Loading:
                mArrowView.setVisibility(GONE);
                mProgressView.setVisibility(VISIBLE);
                mTitleText.setText(REFRESH_FOOTER_LOADING);
                break;
            case Refreshing:
                mArrowView.setVisibility(GONE);
                mTitleText.setText(REFRESH_FOOTER_REFRESHING);
                break;
            default:
                break;
        }
    }
}
