/*
 * Shows a ranking of users who have spent money, highest spentMoney first, in a pull-to-refresh
 * list that pages through Bmob results. addViewIntoContent inflates the layout and runs initView,
 * which sets the title, binds dataList to the adapter, routes pull-down and pull-up to
 * updateMineData and starts the first load. Pull-down fetches the top page and replaces the list;
 * pull-up skips the rows already held and appends the next page. A failed query shows a short
 * toast.
 */
package com.vellatec.personalitysignin.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.adapter.PayTopListAdapter;
import com.vellatec.entity.UserInfo;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.pulltorefresh.PullToRefreshListView;
import com.vellatec.platform.widget.pulltorefresh.base.PullToRefreshBase;
import com.vellatec.platform.widget.pulltorefresh.base.SoundPullEventListener;

import java.util.ArrayList;
import java.util.List;

public class PayTopListActivity extends BaseHaveTopBackActivity{
    @ViewInject(R.id.mPullToRefreshListView)
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Shared with mAdapter and changed in place, so notifyDataSetChanged is enough to redraw the
     * list.
     */
    private ArrayList<UserInfo> dataList = new ArrayList<>();
    private PayTopListAdapter mAdapter = null;

    /**
     * Offset for the next pull-up page; it equals dataList.size() after each non-empty reply.
     */
    private int skipCount = 0;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_pay_top_list_view);
        initView();
    }

    private void initView(){
        initBack();
        rightLayout.setVisibility(View.INVISIBLE);
        titleView.setText(resources.getString(R.string.pay_top_list));
        mAdapter = new PayTopListAdapter(mActivity, dataList);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(mActivity);
        soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
        mPullToRefreshListView.setOnPullEventListener(soundListener);
        // Loads the first page at once by invoking the pull-down handler directly.
        onRefreshListener2.onPullDownToRefresh(mPullToRefreshListView);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
            updateMineData(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载更多
            updateMineData(true);
        }
    };

    /**
     * Queries at most PAGE_SIZE users; isSkip false fetches from the top and replaces dataList,
     * true fetches after skipCount rows and appends.
     */
    public void updateMineData(final boolean isSkip){
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>();
        query.setLimit(PAGE_SIZE);
        query.order("-spentMoney");//根据消费金额降序排行
        // Users with spentMoney of 0 or less are left out, so a user appears only after spending
        // something.
        query.addWhereGreaterThan("spentMoney", 0);
        if (isSkip){
            // For example, after two pages of 10 rows skipCount is 20 and the third pull-up starts
            // at row 21.
            query.setSkip(skipCount);
        }
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> object, BmobException e) {
                if (e == null) {
                    mPullToRefreshListView.onRefreshComplete();
                    // An empty page leaves dataList and skipCount as they were.
                    if(StringUtil.IsNotEmpty(object)){
                        if (!isSkip){
                            dataList.clear();
                        }
                        dataList.addAll(object);
                        skipCount = dataList.size();
                        mAdapter.notifyDataSetChanged();
                        LogUtil.e("Face", "刷新数据成功!");
                    }
                } else {
                    // The refresh indicator is stopped on failure too, before the toast is shown.
                    mPullToRefreshListView.onRefreshComplete();
                    AlertUtil.showShort(mActivity, "获取土豪榜失败");
                }
                // Checked after either outcome, so the tip shows whenever no rows are held,
                // including when the first load fails.
                if(dataList.size() == 0){
                    showTip(true, resources.getString(R.string.app_name));
                }else{
                    showTip(false);
                }
            }
        });
    }
}
