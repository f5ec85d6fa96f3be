/*
 * Base adapter that keeps the rows in mList. In Mode.BOTH with at least one row, it adds one
 * footer row after them that reads load more or no more. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all split on that footer and pass content rows to the
 * subclass's two abstract methods. append, appendList and clear only change mList and send no
 * notify call, so the RecyclerView shows their changes only after the caller notifies it.
 */
package com.vellatec.platform.widget.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vellatec.platform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表；Mode.BOTH 时列表末尾多一行“加载更多/没有更多了”。
 * 子类只需实现内容行的 onCreateContentViewHolder / onBindContentViewHolder。
 */
public abstract class RecyclerViewAdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 底部加载更多行的类型 */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected Resources resources;
    protected DisplayMetrics displayMetrics;
    private final LayoutInflater mInflater;
    private PtrRecyclerView.Mode mMode;
    /**
     * Read by canLoadMore for PtrRecyclerView and by the footer's text. It is false by default, so
     * no load-more fires until setHasMore(true).
     */
    private boolean mHasMore = false;

    public RecyclerViewAdapterBase(Context context) {
        mContext = context;
        resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
        mInflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /**
     * Indexes mList directly, so the footer position is out of range and ArrayList throws
     * IndexOutOfBoundsException.
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    public int getListCount() {
        return mList.size();
    }

    public void append(T item) {
        mList.add(item);
    }

    public void appendList(List<T> list) {
        mList.addAll(list);
    }

    public void clear() {
        mList.clear();
    }

    public void setMode(PtrRecyclerView.Mode mode) {
        mMode = mode;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    /** 是否显示底部行：Mode.BOTH 且已有数据 */
    private boolean hasFooter() {
        // mMode stays null until setMode is called, which counts as no footer; an empty list also
        // shows no footer, whatever the mode.
        return mMode == PtrRecyclerView.Mode.BOTH && !mList.isEmpty();
    }

    /**
     * Package-private so PtrRecyclerView can ask it. With hasMore true but an empty list it still
     * returns false, so an empty screen never loads more by scrolling.
     */
    boolean canLoadMore() {
        return hasFooter() && mHasMore;
    }

    @Override
    public int getItemCount() {
        return mList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 rows and a footer, positions 0 to 4 are content with type 0, and position 5,
        // equal to mList.size(), is the footer. Every content row gets type 0, so
        // onCreateContentViewHolder always receives viewType 0.
        return position >= mList.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateContentViewHolder(parent, viewType);
        }
        TextView footer = new TextView(mContext);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        // Converts 44 dp to pixels with the screen density, for example 132 px at density 3.0,
        // truncated to int.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, displayMetrics);
        // 多列时底部行占满一整行
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Full span matters only under a StaggeredGridLayoutManager. These params extend
        // RecyclerView.LayoutParams, so other layout managers still accept them.
        lp.setFullSpan(true);
        footer.setLayoutParams(lp);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text follows mHasMore at bind time, so after setHasMore the footer changes only once
        // it is bound again, for example after a notify call.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(mHasMore ? R.string.platform_load_more : R.string.platform_no_more);
        } else {
            onBindContentViewHolder(holder, position);
        }
    }
}
