/*
 * Shows the sentences whose imei is among the current user's compatible ids, ranked by praiseCount
 * from highest, in a pull-to-refresh list that pages through Bmob results. addViewIntoContent
 * inflates the layout and calls initView, which binds dataList to the adapter, wires both pull
 * directions to updateMineData and triggers the first load itself. Pull-down reloads from the top
 * and replaces dataList, while pull-up asks for the next page by skipping skipCount rows and
 * appends it. Tapping a row opens the detail screen with that sentence.
 */
package com.vellatec.personalitysignin.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.personalitysignin.detail.SignInDetailActivity;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.pulltorefresh.PullToRefreshListView;
import com.vellatec.platform.widget.pulltorefresh.base.PullToRefreshBase;
import com.vellatec.platform.widget.pulltorefresh.base.SoundPullEventListener;

import java.util.ArrayList;
import java.util.List;

public class MySentenceActivity extends BaseHaveTopBackActivity{
    @ViewInject(R.id.mine_layout_send_sentence_listview)
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Backing list shared with mAdapter; it is changed in place so the adapter keeps the same
     * reference and only needs notifyDataSetChanged to redraw.
     */
    private ArrayList<PersonalSentence> dataList = new ArrayList<>();
    private MineSendSentenceAdapter mAdapter = null;

    /**
     * Number of rows already loaded, used as the skip offset for the next pull-up page; it is set
     * from dataList.size() after every non-empty reply.
     */
    private int skipCount = 0;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_mine_sentence_view);
        // Runs after addView, since initView uses the list view and base-class views that the
        // layout must already provide.
        initView();
    }

    private void initView(){
        initBack();
        rightLayout.setVisibility(View.INVISIBLE);
        mAdapter = new MineSendSentenceAdapter(mActivity, dataList);
        mPullToRefreshListView.setAdapter(mAdapter);
        // BOTH enables pull-down and pull-up, which reach the two callbacks of onRefreshListener2.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(mActivity);
        soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refresh);
        mPullToRefreshListView.setOnPullEventListener(soundListener);
        // Calls the pull-down handler directly so the first page loads when the screen opens,
        // without the user pulling.
        onRefreshListener2.onPullDownToRefresh(mPullToRefreshListView);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PersonalSentence is Serializable (a BmobObject); the detail screen reads
                // it under "key_sign_in_bean".
                goActivity(SignInDetailActivity.class, "key_sign_in_bean", dataList.get(position));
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
     * Builds a query for at most PAGE_SIZE sentences; isSkip false loads the first page and
     * replaces the list, true loads the page after the skipCount rows already shown and appends
     * it. The callback runs later, so results arrive after this method returns.
     */
    public void updateMineData(final boolean isSkip){
        BmobQuery<PersonalSentence> query = new BmobQuery<PersonalSentence>();
        query.setLimit(PAGE_SIZE);
        query.addWhereContainedIn("imei", ApplicationLL.instance.getCompatibleUserIds());
        query.order("-praiseCount");//根据喜欢数降序排行
        if (isSkip){
            // For example, with 20 rows loaded skipCount is 20, so the next page starts at the
            // 21st row in praise order.
            query.setSkip(skipCount);
        }
        query.findObjects(new FindListener<PersonalSentence>() {
            @Override
            public void done(List<PersonalSentence> object, BmobException e) {
                if (e == null) {
                    // The refresh animation is ended in both branches, so the list does not stay
                    // in the refreshing state after a reply.
                    mPullToRefreshListView.onRefreshComplete();
                    // An empty page changes neither dataList nor skipCount.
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
                    mPullToRefreshListView.onRefreshComplete();
                }
                // Runs after success and failure alike, so the empty-state tip reflects whatever
                // dataList holds after this reply.
                if(dataList.size() == 0){
                    showTip(true, resources.getString(R.string.mine_no_send_sentence));
                }else{
                    showTip(false);
                }
            }
        });
    }
}
