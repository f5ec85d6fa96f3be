/*
 * Shows approved InterestingSentence records (checkType equal to 1) in a single-column list with
 * pull-down and pull-up loading, ordered by creation time or by praiseCount. The header buttons
 * set mCurrentPosition through switchCurrent, which restyles both buttons and reloads the list
 * from its first page. onPullDownToRefresh and onPullUpToRefresh set mIsSkip and call refreshData
 * with the sort matching the current button. The asynchronous callback updates the adapter and
 * mSkip, then ends the refresh. When a query returns no rows, a short toast tells the user instead
 * of only logging it.
 */
package com.vellatec.personalitysignin;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.adapter.InterestSentenceListAdapter;
import com.vellatec.entity.InterestingSentence;
import com.vellatec.personalitysignin.base.ABaseFragment;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import java.util.List;

public class FragmentInterestSentence extends ABaseFragment implements PtrRecyclerView.OnRefreshListener {

    @ViewInject(R.id.new_sentence_top_left)
    private TextView new_sentence_top_left;

    @ViewInject(R.id.new_sentence_top_right)
    private TextView new_sentence_top_right;

    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;

    private InterestSentenceListAdapter mAdapter;

    /**
     * Set to true by a pull-up, so the query skips rows already shown and the results are
     * appended.
     */
    private boolean mIsSkip = false;

    /**
     * Number of rows already loaded, taken from the adapter after each successful non-empty page.
     */
    private int mSkip = 0;

    //当前位置
    private int mCurrentPosition = 0;

    @Override
    public int getContentView() {
        return R.layout.fragment_hot_sentence_view;
    }

    @Override
    public void initContentView(View convertView) {
        // One span in vertical orientation gives a single column.
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new InterestSentenceListAdapter(mActivity);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        onPullDownToRefresh();
    }

    /**
     * 刷新语录数据
     *
     * @param condition 排序条件
     */
    public void refreshData(String condition) {
        BmobQuery<InterestingSentence> query = new BmobQuery<>();
        query.setLimit(PAGE_SIZE);
        query.order(condition); //createdAt 创建时间 updateAt修改时间
        query.addWhereEqualTo("checkType", 1);
        // A pull-down leaves this unset, so the query starts again at the first row.
        if (mIsSkip) query.setSkip(mSkip);
        query.findObjects(new FindListener<InterestingSentence>() {
            @Override
            public void done(List<InterestingSentence> object, BmobException e) {
                if (e == null) {
                    if (StringUtil.IsNotEmpty(object)) {
                        // Replacing happens only after a non-empty page arrives, so a failed or
                        // empty refresh keeps the current rows.
                        if (!mIsSkip) mAdapter.clear();
                        // Example with a page size of 20: 20 rows keep hasMore true, and 5 rows
                        // set it to false because no further page exists.
                        if (object.size() < PAGE_SIZE) mAdapter.setHasMore(false);
                        else mAdapter.setHasMore(true);
                        mAdapter.appendList(object);
                        // After 20 and then 5 rows, mSkip is 25, which the next pull-up passes to
                        // setSkip.
                        mSkip = mAdapter.getListCount();
                        mAdapter.notifyDataSetChanged();
                        LogUtil.e("Face", "刷新数据成功!");
                    } else {
                        // An empty page leaves the list and hasMore unchanged and shows a toast
                        // instead.
                        AlertUtil.showShort(mActivity, "数据已经加载完毕了!");
                    }
                } else {
                    LogUtil.e("Face", "刷新数据失败!");
                }
                // Runs after success, empty result and error alike, so the pull indicator never
                // stays spinning.
                mPtrRecyclerView.completeRefresh();
            }
        });
    }

    @OnClick({R.id.new_sentence_top_left, R.id.new_sentence_top_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_sentence_top_left:
                switchCurrent(0);
                break;
            case R.id.new_sentence_top_right:
                switchCurrent(1);
                break;
        }
    }

    public void switchCurrent(int position) {
        // Selecting the current button again does nothing.
        if (position != mCurrentPosition) {
            if (position == 0) {
                new_sentence_top_left.setTextColor(resources.getColor(R.color.cool_black));
                new_sentence_top_right.setTextColor(resources.getColor(R.color.white));
                new_sentence_top_left.setBackgroundDrawable(resources.getDrawable(R.drawable.title_left_corner_press));
                new_sentence_top_right.setBackgroundDrawable(resources.getDrawable(R.drawable.title_right_corner_normal));
            } else {
                new_sentence_top_left.setTextColor(resources.getColor(R.color.white));
                new_sentence_top_right.setTextColor(resources.getColor(R.color.cool_black));
                new_sentence_top_left.setBackgroundDrawable(resources.getDrawable(R.drawable.title_left_corner_normal));
                new_sentence_top_right.setBackgroundDrawable(resources.getDrawable(R.drawable.title_right_corner_press));
            }
            // Updated before the reload so onPullDownToRefresh builds its query with the new sort.
            mCurrentPosition = position;
            onPullDownToRefresh();
        }
    }

    @Override
    public void onPullDownToRefresh() {
        mIsSkip = false;
        if (mCurrentPosition == 0) refreshData("-createdAt");
        else refreshData("-praiseCount");
    }

    @Override
    public void onPullUpToRefresh() {
        mIsSkip = true;
        if (mCurrentPosition == 0) refreshData("-createdAt");
        else refreshData("-praiseCount");
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class and adds no cleanup of its own.
        super.onDestroy();
    }
}
