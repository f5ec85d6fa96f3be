/*
 * Wraps a RecyclerView in an ultra-ptr classic frame so one view gives both pull-down refresh and
 * load-more at the bottom. A pull-down goes through the PtrHandler to onPullDownToRefresh.
 * Scrolling down, or stopping, calls checkLoadMore, which asks the adapter whether more rows exist
 * and then calls onPullUpToRefresh. Both paths share mLoadingMore and the frame's refreshing
 * state, so neither starts while the other is running. completeRefresh is the only way to end
 * either load.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新（ultra-ptr 经典头部）+ 滑到底部自动加载更多的 RecyclerView。
 * 是否能加载更多由适配器决定：Mode.BOTH 且 setHasMore(true)。
 */
public class PtrRecyclerView extends PtrClassicFrameLayout {

    public enum Mode {
        /** 下拉刷新 + 滑到底部加载更多 */
        BOTH
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final RecyclerView mRecyclerView;
    private OnRefreshListener mOnRefreshListener;
    /** 正在加载更多，完成前不再触发 */
    private boolean mLoadingMore = false;

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is built in code and added as the frame's second child, after the header the
        // classic frame adds itself.
        mRecyclerView = new RecyclerView(context);
        // 头部 + 内容两个子View，布局结束时 PtrFrameLayout 据此认出内容
        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The handler forwards a released pull-down to the listener; without a listener the header
        // still shows refreshing until completeRefresh.
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onPullDownToRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Blocks a pull-down while a load-more is pending; otherwise the default check
                // decides, based on whether the content is scrolled to its top.
                return !mLoadingMore && super.checkCanDoRefresh(frame, content, header);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stopping right at the end still triggers a load even when the last scroll event
                // came before the list settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) check while moving; upward or zero scrolls never
                // start a load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /** 已滑到底部且适配器还有更多数据时回调 onPullUpToRefresh */
    private void checkLoadMore() {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        // Returns unless every condition holds: a listener is set, and neither a load-more nor a
        // pull-down is running. The adapter must also be a RecyclerViewAdapterBase whose
        // canLoadMore is true (Mode.BOTH, at least one row, setHasMore(true)). Finally,
        // canScrollVertically(1) must be false, meaning the list cannot move further down.
        if (mOnRefreshListener == null || mLoadingMore || isRefreshing()
                || !(adapter instanceof RecyclerViewAdapterBase) || !((RecyclerViewAdapterBase<?>) adapter).canLoadMore()
                || mRecyclerView.canScrollVertically(1)) {
            return;
        }
        // Set before calling out, so the many scroll events that arrive during the load cannot
        // fire onPullUpToRefresh twice.
        mLoadingMore = true;
        mOnRefreshListener.onPullUpToRefresh();
    }

    public RecyclerView getRefreshableView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerViewAdapterBase<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** 数据加载完成：收起下拉头部，允许再次加载更多 */
    public void completeRefresh() {
        // Clears the load-more flag in every case, and asks the frame to collapse its header only
        // when a pull-down is actually running.
        mLoadingMore = false;
        if (isRefreshing()) {
            refreshComplete();
        }
    }
}
