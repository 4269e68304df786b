// A small working replacement of the cn.blankapp library, which is not served, written from the
// callers: a FrameLayout around a list. Pulling the list down from its top and letting go past a
// threshold shows a progress bar and calls the refresh listener.
package cn.blankapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Asked when a touch starts whether that gesture may become a pull to refresh.
     */
    public interface CheckCanDoRefreshImpl {
        boolean checkCanDoRefresh();
    }

    private OnRefreshListener mListener;
    private CheckCanDoRefreshImpl mCheckCanDoRefresh;
    private ProgressBar mProgress;
    private boolean mRefreshing;
    private boolean mCanPull;
    private boolean mPulling;
    private float mDownY;
    private final int mTouchSlop;
    private final float mThreshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgress = new ProgressBar(getContext());
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setCheckCanDoRefresh(CheckCanDoRefreshImpl checkCanDoRefresh) {
        mCheckCanDoRefresh = checkCanDoRefresh;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mProgress != null) {
            mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    /**
     * True when the wrapped list (the first child) can still scroll up, that is, it is not at its
     * top.
     */
    public boolean canChildScrollUp() {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                mCanPull = isEnabled() && !mRefreshing
                        && (mCheckCanDoRefresh != null ? mCheckCanDoRefresh.checkCanDoRefresh() : !canChildScrollUp());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCanPull && ev.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        float pulled = Math.max(0, ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mCanPull;
            case MotionEvent.ACTION_MOVE:
                if (mCanPull && ev.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                if (mPulling && child != null) {
                    child.setTranslationY(Math.min(pulled, 2 * mThreshold));
                }
                return mPulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child != null) {
                    child.setTranslationY(0);
                }
                if (mPulling && ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mThreshold) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                mPulling = false;
                return true;
        }
        return mPulling;
    }
}
