// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content child (its first child in XML) between a header and a footer. Pulling down
 * when the content is at its top (and releasing past 60dp) refreshes; pulling up at its bottom
 * loads more when load-more is on. Setting a load-more listener turns load-more on unless
 * setEnableLoadMore was called.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static volatile DefaultRefreshHeaderCreator sHeaderCreator;
    private static volatile DefaultRefreshFooterCreator sFooterCreator;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mDragging;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A vertical LinearLayout stacks header, content and footer here, while the library's
        // layout is a ViewGroup that places them itself and also takes nested scrolling from the
        // content, which this stub does not handle.
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpParts();
    }

    private void setUpParts() {
        if (mHeader != null) {
            return;
        }
        // Child 0 is always taken as the content, and the header and footer always come from the
        // creators or defaults; the library also accepts a header or footer declared among the XML
        // children.
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            LayoutParams params = mContent.getLayoutParams() instanceof MarginLayoutParams
                    ? new LayoutParams((MarginLayoutParams) mContent.getLayoutParams())
                    : new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.height = 0;
            params.weight = 1;
            mContent.setLayoutParams(params);
        }
        DefaultRefreshHeaderCreator headerCreator = sHeaderCreator;
        DefaultRefreshFooterCreator footerCreator = sFooterCreator;
        // Without a creator this stub falls back to ClassicsHeader and ClassicsFooter, while the
        // library's 1.x defaults are BezierRadarHeader and BallPulseFooter.
        mHeader = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        mFooter = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        mHeader.getView().setVisibility(GONE);
        addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooter.getView().setVisibility(GONE);
        addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
    }

    public void setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    /** Shows the header as refreshing now and calls the refresh listener right after. */
    public void autoRefresh() {
        if (mState != RefreshState.None) {
            return;
        }
        setUpParts();
        setState(RefreshState.Refreshing);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing) {
                    notifyRefresh();
                }
            }
        });
    }

    @Override
    public void finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        mState = RefreshState.None;
        // like the library, the header is changed on the main thread, whatever thread finishes
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHeader.onStateChanged(RefreshState.None, true);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isHeaderState(mState)) {
                    mHeader.getView().setVisibility(GONE);
                }
            }
        }, mHeader.getFinishDuration());
    }

    @Override
    public void finishLoadMore() {
        if (mState != RefreshState.Loading) {
            return;
        }
        mState = RefreshState.None;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFooter.onStateChanged(RefreshState.None, true);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFooterState(mState)) {
                    mFooter.getView().setVisibility(GONE);
                }
            }
        }, mFooter.getFinishDuration());
    }

    private static boolean isHeaderState(RefreshState state) {
        return state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh || state == RefreshState.Refreshing;
    }

    private static boolean isFooterState(RefreshState state) {
        return state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad || state == RefreshState.Loading;
    }

    private void setState(RefreshState state) {
        mState = state;
        if (mHeader == null) {
            return;
        }
        // The header and footer are only shown or hidden here; nothing follows the finger or
        // animates, unlike the library, which slides the header and content by the drag distance.
        mHeader.getView().setVisibility(isHeaderState(state) ? VISIBLE : GONE);
        mFooter.getView().setVisibility(isFooterState(state) ? VISIBLE : GONE);
        mHeader.onStateChanged(state, false);
        mFooter.onStateChanged(state, false);
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void notifyLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    /** Starts a drag when the move goes past the touch slop in a direction the content cannot scroll. */
    private void checkStartDrag(float y) {
        if (mDragging || mState != RefreshState.None || mHeader == null) {
            return;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && (mContent == null || !mContent.canScrollVertically(-1))) {
            mDragging = true;
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < -mTouchSlop && mEnableLoadMore && (mContent == null || !mContent.canScrollVertically(1))) {
            mDragging = true;
            setState(RefreshState.PullUpToLoad);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                if (mDragging) {
                    float dy = ev.getY() - mDownY;
                    if (isHeaderState(mState)) {
                        setState(dy >= mTriggerDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        setState(-dy >= mTriggerDistance ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (up && mState == RefreshState.ReleaseToRefresh) {
                        setState(RefreshState.Refreshing);
                        notifyRefresh();
                    } else if (up && mState == RefreshState.ReleaseToLoad) {
                        setState(RefreshState.Loading);
                        notifyLoadMore();
                    } else {
                        setState(RefreshState.None);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
