/*
 * Vertical LinearLayout that stacks a header tip, the content view with weight 1, and a footer
 * tip; both tips start at zero height. onInterceptTouchEvent watches each gesture, and
 * checkStartDrag decides when a mostly vertical move past the touch slop begins a pull at the top,
 * or at the bottom when the mode is BOTH. onTouchEvent then grows the matching tip through onPull,
 * and setState updates the tip's text and the listeners. Releasing once the tip has reached
 * mRefreshDistance enters REFRESHING, which lasts until onRefreshComplete collapses both tips.
 */
package com.vellatec.platform.widget.pulltorefresh.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 下拉刷新/上拉加载的基类：上方提示行 + 可刷新的View + 下方提示行。
 * 在顶部下拉（或在底部上拉，Mode.BOTH 时）超过一定距离后松手即进入刷新状态，
 * 回调 OnRefreshListener2，数据回来后调用 onRefreshComplete() 结束。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 刷新提示音开关（所有列表共用） */
    public static boolean PULLTOREFRESH_VOICE_SWITCH = true;

    /**
     * The only value; while mMode is unset, only pull-down works.
     */
    public enum Mode {
        /** 下拉刷新 + 上拉加载 */
        BOTH
    }

    public enum State {
        /**
         * During a drag the state moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH; release
         * leads either to REFRESHING or back to RESET.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Called once when REFRESHING begins, with the method chosen by the drag direction.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told of every state change, including the return to RESET.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state);
    }

    protected T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    /** 松手即刷新的距离 */
    private final int mRefreshDistance;

    private Mode mMode;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    /**
     * Recorded on ACTION_DOWN and moved to the current Y when a drag starts, so the pull distance
     * counts from there.
     */
    private float mInitialX, mInitialY;
    /**
     * While this is true, interception keeps the gesture away from the content view.
     */
    private boolean mIsBeingDragged = false;
    /** 本次拖动是否从顶部下拉（否则从底部上拉） */
    private boolean mPullFromStart = true;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dip is 180 px at density 3; with the half damping in onPull, the finger must travel
        // 360 px.
        mRefreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mHeaderView = createTipView(context);
        // Called before any subclass constructor body runs, so overrides must not rely on subclass
        // fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mFooterView = createTipView(context);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    /** 子类创建真正显示内容的View，如 ListView */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶部，可以下拉 */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** 内容已在底部，可以上拉 */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** 数据加载完成，收起提示行 */
    public void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Once a drag starts, returning true takes the gesture from the content view,
                    // and later events arrive at onTouchEvent.
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接手时由这里接手，后续事件才会到来
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                // While refreshing, the event is declined, so no pull can begin here.
                return !isRefreshing();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(ev);
                }
                if (mIsBeingDragged) {
                    // dy counts from the Y where the drag started, not from the first touch.
                    onPull(ev.getY() - mInitialY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only an ACTION_UP past the threshold starts a refresh; a short pull or a
                    // cancelled gesture collapses the tips.
                    if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void checkStartDrag(MotionEvent ev) {
        // No new pull may start while a refresh is running.
        if (isRefreshing()) {
            return;
        }
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        // The move must pass the slop and be more vertical than horizontal: dy 20 with dx 25 is
        // ignored.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && isReadyForPullStart()) {
            mPullFromStart = true;
        } else if (dy < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPullFromStart = false;
        } else {
            return;
        }
        // 从越过阈值的位置开始计算拉动距离
        mInitialY = ev.getY();
        mIsBeingDragged = true;
    }

    /** 拉动过程中：提示行随手指伸展（阻尼 1/2） */
    private void onPull(float dy) {
        // Math.max keeps the height from going negative: dragging 150 px down from the top gives a
        // 75 px header, while moving back above the start leaves it at 0.
        int distance = (int) (Math.max(0, mPullFromStart ? dy : -dy) / 2);
        setTipHeight(distance);
        // Called on every move; setState ignores repeats, so listeners hear only real changes.
        setState(distance >= mRefreshDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void setTipHeight(int height) {
        TextView tip = mPullFromStart ? mHeaderView : mFooterView;
        LayoutParams lp = (LayoutParams) tip.getLayoutParams();
        lp.height = height;
        tip.setLayoutParams(lp);
    }

    private void setState(State state) {
        // Same-state calls return early, so no duplicate events or refresh callbacks are sent.
        if (mState == state) {
            return;
        }
        mState = state;
        TextView tip = mPullFromStart ? mHeaderView : mFooterView;
        switch (state) {
            case RESET:
                // Both tips are zeroed directly on their params, which is why requestLayout is
                // needed.
                mHeaderView.getLayoutParams().height = 0;
                mFooterView.getLayoutParams().height = 0;
                requestLayout();
                break;
            case PULL_TO_REFRESH:
                tip.setText(mPullFromStart ? R.string.platform_ptr_pull_down : R.string.platform_ptr_pull_up);
                break;
            case RELEASE_TO_REFRESH:
                tip.setText(mPullFromStart ? R.string.platform_ptr_release_refresh : R.string.platform_ptr_release_load);
                break;
            case REFRESHING:
                tip.setText(mPullFromStart ? R.string.platform_ptr_refreshing : R.string.platform_ptr_loading);
                // The tip stays open at the threshold height while refreshing.
                setTipHeight(mRefreshDistance);
                break;
        }
        if (mOnPullEventListener != null) {
            // The pull event listener hears each change before the refresh callback runs.
            mOnPullEventListener.onPullEvent(this, state);
        }
        if (state == State.REFRESHING && mOnRefreshListener != null) {
            if (mPullFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
