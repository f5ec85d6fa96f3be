/*
 * Shows one interesting sentence taken from the launching Intent, with a paged list of its
 * comments, and lets a logged-in user post one comment on it. initView reads the sentence, sizes
 * its text by length, wires the comment list and starts a first pull-down load. Both pull
 * callbacks set mIsSkip and call refreshData, which asks Bmob for this sentence's comments and
 * updates the shared adapter, the mSkip offset and the isComment flag. Posting a comment saves it,
 * raises the sentence's counters and reloads from the first page.
 */
package com.vellatec.personalitysignin.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.adapter.CommentListAdapter;
import com.vellatec.entity.CommentInfo;
import com.vellatec.entity.InterestingSentence;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.personalitysignin.dialog.CommentDialog;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.usersystem.LoginUser;

import java.util.List;

/**
 * ClassName:InterestSentenceDetailActivity
 */
public class InterestSentenceDetailActivity extends BaseHaveTopBackActivity implements PtrRecyclerView.OnRefreshListener {

    @ViewInject(R.id.ivSignInBg)
    private ImageView ivSignInBg;

    @ViewInject(R.id.tvSignContentOld)
    private TextView tvSignContentOld;

    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;

    @ViewInject(R.id.rlSignInContent)
    private RelativeLayout rlSignInContent;

    @ViewInject(R.id.tvEmptyComment)
    private TextView tvEmptyComment;

    /**
     * Chooses the page refreshData loads: false fetches from the start and replaces the list, true
     * fetches from offset mSkip and appends.
     */
    private boolean mIsSkip = false;
    /**
     * Blocks a second comment; it is set after a successful save, or when a loaded comment's imei
     * matches the logged-in user's objectId, and nothing here clears it.
     */
    private boolean isComment = false;

    private InterestingSentence mSentence;
    private String sentenceId;
    private CommentListAdapter mAdapter;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.sign_in_detail_view);
        initView();
    }

    /**
     * Offset for the next pull-up, kept equal to the number of comments the adapter holds after
     * each non-empty load.
     */
    private int mSkip = 0;

    private void initView() {
        initBack();
        setTitleBg(resources.getColor(R.color.cool_black));

        Intent intent = getIntent();
        if (intent != null) {
            mSentence = (InterestingSentence) intent.getSerializableExtra("key_sign_in_bean");
        }
        if (mSentence != null) {
            sentenceId = mSentence.getObjectId();
            // With no author, the title falls back to the fixed text "个性签名".
            titleView.setText(TextUtils.isEmpty(mSentence.author) ? "个性签名" : mSentence.author);
            tvSignContentOld.setText("" + mSentence.sentence);
            final int length = mSentence.sentence.length();
            // Steps the size down as the sentence gets longer: 40 characters stays at 36sp, 100
            // characters passes the 40 and 80 checks and ends at 26sp, and 200 characters ends at
            // 18sp.
            int textSize = 36;
            if (length > 40) {
                textSize = 32;
            }
            if (length > 80) {
                textSize = 26;
            }
            if (length > 160) {
                textSize = 18;
            }
            tvSignContentOld.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // One span in vertical orientation, so the comments form a single-column list.
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new CommentListAdapter(mActivity);
        // BOTH mode matches this activity handling both onPullDownToRefresh and onPullUpToRefresh.
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        // The first load runs as a pull-down, so it starts at offset zero whatever mSkip holds. It
        // also runs when no sentence arrived, with sentenceId left null.
        onPullDownToRefresh();
    }

    @OnClick({R.id.llToComment})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.llToComment:
                // 去评论
                if (!ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
                    return;
                }
                // Only comments already loaded can set this flag, so an earlier comment from this
                // user on a page not yet loaded does not block the dialog.
                if (isComment) {
                    AlertUtil.showLong(mActivity, "你已经评论过了!");
                    return;
                }
                CommentDialog dialog = new CommentDialog();
                dialog.showDialog(mActivity);
                dialog.setOnCommentListener(new CommentDialog.OnCommentListener() {
                    @Override
                    public void setComment(final String content) {
                        final CommentInfo commentInfo = new CommentInfo();
                        commentInfo.sentenceId = sentenceId;
                        commentInfo.content = content;
                        // getLoginUser is read three times here and relies on the login check
                        // above having passed.
                        commentInfo.imei = ApplicationLL.instance.getLoginUser().getObjectId();
                        commentInfo.praiseCount = 0;
                        commentInfo.headImageUrl = ApplicationLL.instance.getLoginUser().headImageUrl;
                        commentInfo.nickName = ApplicationLL.instance.getLoginUser().nickName;
                        commentInfo.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e != null) {
                                    AlertUtil.showLong(mActivity, "评论失败，请稍后重试!");
                                    return;
                                }
                                //评论保存后，更新句子的评论数和热度，并刷新列表
                                isComment = true;
                                // Runs only after the comment has saved: the comment count goes up
                                // by 1 and the sentence's praiseCount by 2, then the change is
                                // pushed to Bmob.
                                mSentence.commentCount = mSentence.commentCount + 1;
                                mSentence.praiseCount = mSentence.praiseCount + 2;
                                mSentence.update(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        AlertUtil.showLong(mActivity, "评论成功!");
                                    }
                                });
                                // Reloads from the first page so the new comment shows up in the
                                // list ordered by praise. It runs without waiting for the sentence
                                // update to finish.
                                onPullDownToRefresh();
                            }
                        });
                    }
                });
                break;
        }
    }

    // 分页加载当前句子的评论，按点赞数降序
    public void refreshData() {
        BmobQuery<CommentInfo> commentQuery = new BmobQuery<CommentInfo>();
        commentQuery.setLimit(PAGE_SIZE);
        commentQuery.addWhereEqualTo("sentenceId", sentenceId);
        commentQuery.order("-praiseCount");
        if (mIsSkip) {
            commentQuery.setSkip(mSkip);
        }
        // The callback runs later, and another pull may change mIsSkip before it does, so the mode
        // this request used is captured here.
        final boolean isSkip = mIsSkip;
        commentQuery.findObjects(new FindListener<CommentInfo>() {
            @Override
            public void done(List<CommentInfo> object, BmobException e) {
                if (e == null) {
                    if (StringUtil.IsNotEmpty(object)) {
                        // Only a pull-down replaces the list; a pull-up appends the page to it,
                        // as the request asked, whatever was pulled since.
                        if (!isSkip) {
                            mAdapter.clear();
                        }
                        // A short page means the last page was reached. A full page keeps hasMore
                        // true, even when it happens to be the last one, and the next pull-up then
                        // comes back empty.
                        if (object.size() < PAGE_SIZE){
                            mAdapter.setHasMore(false);
                        }else {
                            mAdapter.setHasMore(true);
                        }

                        // Scans only this page for a comment by the current user, which also
                        // catches comments posted in an earlier session.
                        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                        if (loginUser != null){
                            for (int i = 0; i < object.size(); i++) {
                                if (!TextUtils.isEmpty(object.get(i).imei) && object.get(i).imei.equals(loginUser.getObjectId())){
                                    isComment = true;
                                }
                            }
                        }

                        mAdapter.appendList(object);
                        // After two full pages the offset becomes twice PAGE_SIZE. A pull-down
                        // resets it to the size of its first page.
                        mSkip = mAdapter.getListCount();
                        mAdapter.notifyDataSetChanged();
                        LogUtil.e("Face", "刷新数据成功!");
                    } else {
                        LogUtil.e("Face", "数据已经加载完毕了!");
                    }
                } else {
                    LogUtil.e("Face", "获取热门字体失败");
                }
                // Runs on success, on an empty page and on error, so the refresh indicator always
                // stops.
                mPtrRecyclerView.completeRefresh();
                //列表为空时显示无评论提示
                if (mAdapter.getListCount() > 0) {
                    tvEmptyComment.setVisibility(View.GONE);
                } else {
                    tvEmptyComment.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh() {
        // Reset before refreshData reads it, so the query skips nothing and its result replaces
        // the list.
        mIsSkip = false;
        refreshData();
    }

    @Override
    public void onPullUpToRefresh() {
        // The next page starts at mSkip, the number of comments already held.
        mIsSkip = true;
        refreshData();
    }
}
