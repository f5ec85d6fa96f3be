/*
 * Loads approved InterestingSentence rows (checkType equal to 1) from Bmob into a single-column
 * pull-to-refresh list, sorted newest first or by praiseCount. The two header buttons pick the
 * sort through switchCurrent, which restyles them and reloads from the first page. Pull-down and
 * pull-up both go through refreshData and differ only in mIsSkip. The callback replaces or extends
 * the adapter's list, stores the next offset in mSkip and stops the refresh animation. The first
 * load is started from lazyLoadData.
 */
package com.vellatec.personalitysignin;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.adapter.HotSentenceListAdapter;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.base.ABaseFragment;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import java.util.List;

public class FragmentHotNewSentence extends ABaseFragment implements PtrRecyclerView.OnRefreshListener {

    @ViewInject(R.id.new_sentence_top_left)
    private TextView new_sentence_top_left;

    @ViewInject(R.id.new_sentence_top_right)
    private TextView new_sentence_top_right;

    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;

    private HotSentenceListAdapter mAdapter;

    /**
     * Selected header button: 0 sorts by -createdAt, 1 by -praiseCount.
     */
    private int mCurrentPosition = 0;
    /**
     * True only during a pull-up load; makes refreshData apply mSkip and append rather than
     * replace.
     */
    private boolean mIsSkip = false;
    /**
     * Offset of the next page, reset to the adapter's item count after each non-empty result.
     */
    private int mSkip = 0;

    @Override
    public int getContentView() {
        return R.layout.fragment_new_senetence_view;
    }

    @Override
    public void initContentView(View convertView) {
        // A staggered grid with a single span lays the items out as a plain vertical list.
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new HotSentenceListAdapter(mActivity);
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
     * 刷新句子数据
     *
     * @param condition 排序条件
     */
    public void refreshData(final String condition) {
        BmobQuery<PersonalSentence> query = new BmobQuery<>();
        query.setLimit(PAGE_SIZE);
        query.order(condition); //createdAt 创建时间 updateAt修改时间
        query.addWhereEqualTo("checkType", 1);
        // Without the flag no skip is set, so a pull-down always asks for the first page.
        if (mIsSkip) query.setSkip(mSkip);
        query.findObjects(new FindListener<PersonalSentence>() {
            @Override
            public void done(List<PersonalSentence> object, BmobException e) {
                if (e == null) {
                    if (StringUtil.IsNotEmpty(object)) {
                        // The list is cleared only once a non-empty page has arrived, so a failed
                        // or empty refresh leaves the old rows visible.
                        if (!mIsSkip) mAdapter.clear();
                        // A short page marks the end of the data: with a page size of 10, 7 rows
                        // set hasMore to false and 10 rows keep it true. An empty result leaves
                        // hasMore as it was.
                        if (object.size() < PAGE_SIZE) mAdapter.setHasMore(false);
                        else mAdapter.setHasMore(true);
                        mAdapter.appendList(object);
                        // Example: a first page of 10 rows and then 7 more give mSkip 17, so the
                        // next pull-up skips those 17.
                        mSkip = mAdapter.getListCount();
                        mAdapter.notifyDataSetChanged();
                        LogUtil.e("Face", "刷新数据成功!");
                    } else {
                        LogUtil.e("Face", "数据已经加载完毕了!");
                    }
                } else {
                    LogUtil.e("Face", "获取热门字体失败");
                }
                // Called on every outcome so the refresh indicator stops after errors and empty
                // pages too.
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
        // A tap on the already selected button is ignored, so it triggers no reload.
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
            // Must be stored before onPullDownToRefresh, which reads it to choose the sort order.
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
}
