/*
 * Lists the current user's interesting sentences whose userID is one of the compatible ids and
 * whose checkType is 1, most-liked first. Pulling down reloads the first page and pulling up
 * appends the next one. skipCount holds how many items are loaded and is the offset for the next
 * page. Tapping a row opens the detail screen with that item.
 */
package com.vellatec.personalitysignin.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.entity.InterestingSentence;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.personalitysignin.detail.InterestSentenceDetailActivity;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.pulltorefresh.PullToRefreshListView;
import com.vellatec.platform.widget.pulltorefresh.base.PullToRefreshBase;
import com.vellatec.platform.widget.pulltorefresh.base.SoundPullEventListener;

import java.util.ArrayList;
import java.util.List;

public class MyInterestingActivity extends BaseHaveTopBackActivity {

    @ViewInject(R.id.mine_layout_send_sentence_listview)
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows once notifyDataSetChanged runs.
     */
    private ArrayList<InterestingSentence> dataList = new ArrayList<InterestingSentence>();
    private MineSendInterestingAdapter mAdapter = null;
    /**
     * Set to dataList.size() after each non-empty load. After a first load of 10 items it is 10,
     * so the next pull-up asks for items from offset 10.
     */
    private int skipCount = 0;


    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_mine_sentence_view);
        initView();
    }


    private void initView() {
        initBack();
        rightLayout.setVisibility(View.INVISIBLE);
        mAdapter = new MineSendInterestingAdapter(mActivity, dataList);
        mPullToRefreshListView.setAdapter(mAdapter);
        // BOTH turns on pulling down to reload and pulling up to load more.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(mActivity);
        soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
        mPullToRefreshListView.setOnPullEventListener(soundListener);
        // Runs the first-page load at startup through the same path as a pull-down.
        onRefreshListener2.onPullDownToRefresh(mPullToRefreshListView);


        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Passes the tapped item under the key "key_sign_in_bean", using the click
                // position as the index into dataList.
                goActivity(InterestSentenceDetailActivity.class, "key_sign_in_bean", dataList.get(position));
            }
        });

    }


    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            updateMineData(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            updateMineData(true);
        }
    };


    /**
     * Queries one page of sentences. false starts from offset 0 and replaces the list, while true
     * skips the items already loaded and appends.
     */
    public void updateMineData(final boolean isSkip) {
        BmobQuery<InterestingSentence> query = new BmobQuery<InterestingSentence>();
        query.setLimit(PAGE_SIZE);
        query.addWhereContainedIn("userID", ApplicationLL.instance.getCompatibleUserIds());
        query.order("-praiseCount");
        query.addWhereEqualTo("checkType",1);
        // Without isSkip no skip is set, so the query starts at the first record.
        if (isSkip) {
            query.setSkip(skipCount);
        }
        query.findObjects(new FindListener<InterestingSentence>() {
            @Override
            public void done(List<InterestingSentence> list, BmobException e) {
                if (e == null) {
                    mPullToRefreshListView.onRefreshComplete();
                    // An empty result leaves both the existing rows and skipCount unchanged, so a
                    // pull-up past the end adds nothing.
                    if (StringUtil.IsNotEmpty(list)) {
                        if (!isSkip) {
                            dataList.clear();
                        }
                        dataList.addAll(list);
                        skipCount = dataList.size();
                        mAdapter.notifyDataSetChanged();
                        LogUtil.e("Face", "刷新数据成功!");
                    }
                } else {
                    // A failed query only stops the refresh spinner and keeps the current rows.
                    mPullToRefreshListView.onRefreshComplete();
                }
                // The empty tip appears whenever the list ends up empty, whether there was no data
                // or the first load failed.
                if (dataList.size() == 0) {
                    showTip(true, resources.getString(R.string.mine_no_send_sentence));
                } else {
                    showTip(false);
                }
            }
        });
    }
}
