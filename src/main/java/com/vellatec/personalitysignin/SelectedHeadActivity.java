/*
 * Shows head images from a Bmob query in a three-column staggered grid with pull-down refresh and
 * pull-up paging, and applies the one the user picks as their head. onPullDownToRefresh and
 * onPullUpToRefresh set mIsSkip and call getList. The getList callback rebuilds or extends the
 * adapter and stores in mSkip the offset for the next page. updateUserHead sends the chosen image
 * URL through the user system, runs a VIP check first for VIP images, and finishes the activity on
 * success.
 */
package com.vellatec.personalitysignin;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.adapter.SelectedHeadAdapter;
import com.vellatec.entity.HeadImageInfo;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.usersystem.UserSystemUtils;

import java.util.List;

/**
 * 选择头像
 *
 */
public class SelectedHeadActivity extends BaseHaveTopBackActivity implements PtrRecyclerView.OnRefreshListener {

    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;

    private SelectedHeadAdapter mAdapter;
    /**
     * True for a pull-up load of the next page; false means the list is rebuilt from the first
     * page.
     */
    private boolean mIsSkip = false;
    /**
     * Server offset of the next page, kept equal to the number of server rows held in the adapter.
     */
    private int mSkip = 0;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_recyclerview_layout);
        initView();
    }

    private void initView() {
        initBack();
        titleView.setText(resources.getString(R.string.mine_head_title));
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new SelectedHeadAdapter(mActivity);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        // The first load is a pull-down load, so the adapter opens with the local default entry
        // followed by the newest 20 images.
        onPullDownToRefresh();
    }

    private void getList() {
        BmobQuery<HeadImageInfo> query = new BmobQuery<HeadImageInfo>();
        // Newest first by createdAt, 20 rows per page. When mIsSkip is false no skip is set, so
        // the server returns the first page.
        query.order("-createdAt");
        query.setLimit(20);
        if (mIsSkip) {
            query.setSkip(mSkip);
        }
        query.findObjects(new FindListener<HeadImageInfo>() {
            @Override
            public void done(List<HeadImageInfo> object, BmobException e) {
                // The refresh indicator is stopped before the result is checked, so it also stops
                // when the query fails.
                mPtrRecyclerView.completeRefresh();
                if (e == null) {
                    LogUtil.i("Face", "查询成功：共" + object.size() + "条数据。");
                    if (object != null && object.size() > 0) {
                        // On a fresh load the adapter is cleared and a local default entry with no
                        // imageFile is put first, ahead of the server rows.
                        if (!mIsSkip) {
                            mAdapter.clear();
                            HeadImageInfo info = new HeadImageInfo();
                            info.name = "默认头像";
                            info.isVip = false;
                            info.imageFile = null;
                            mAdapter.append(info);
                        }
                        // 不足一页说明没有更多
                        if (object.size() < 20) {
                            mAdapter.setHasMore(false);
                        } else {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.appendList(object);
                        // The skip is the adapter count less the local default entry: after the
                        // first page of 20 it is 20.
                        mSkip = mAdapter.getListCount() - 1;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("Face", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    public void updateUserHead(HeadImageInfo bean) {
        String imgUrl = "";
        // A null imageFile, as on the local default entry, sends an empty string as the URL.
        if (bean.imageFile != null) {
            imgUrl = bean.imageFile.getFileUrl();
        }
        if (bean.isVip) {
            // The head is updated only when verificationUser with the VIP tip returns true;
            // otherwise nothing changes and the activity stays open.
            if (commonBusiness.verificationUser(resources.getString(R.string.vip_head_tip))) {
                // 没问题的, 修改头像
                ApplicationLL.getUserSystemUtils().updateUserHead(mActivity, imgUrl, new UserSystemUtils.OnUpdateHeadListener() {
                    @Override
                    public void success() {
                        mAdapter.notifyDataSetChanged();
                        finish();
                    }
                });
            }
        } else {
            // 普通头像直接修改
            ApplicationLL.getUserSystemUtils().updateUserHead(mActivity, imgUrl, new UserSystemUtils.OnUpdateHeadListener() {
                @Override
                public void success() {
                    mAdapter.notifyDataSetChanged();
                    finish();
                }
            });
        }
    }


    @Override
    public void onPullDownToRefresh() {
        mIsSkip = false;
        getList();
    }

    @Override
    public void onPullUpToRefresh() {
        mIsSkip = true;
        getList();
    }
}
