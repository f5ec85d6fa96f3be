/*
 * Admin tools on the Bmob backend: a dialog offers either a daily user count or a bulk purge of
 * low-value users. The purge queries 50 matching UserInfo rows and batch-deletes them. It then
 * calls itself from the batch callback, so rounds run one after another until deleteCount reaches
 * deleteCountMax or a query returns nothing. The count chains two asynchronous count queries that
 * share the date field, and the second starts only after the first succeeds. A separate sentence
 * purge fills mDataSentence once, then deletes its entries one by one, each delete started from
 * the previous one's callback.
 */
package com.vellatec.constant;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import cn.bmob.v3.BmobBatch;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BatchResult;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.entity.PersonalSentence;
import com.vellatec.entity.UserInfo;
import com.vellatec.personalitysignin.R;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.TimeUtils;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BmobAPI 删除接口
 */
public class BombClearNoUseUser {

    /**
     * Counts every batch result item, failed deletions included, across all recursive rounds of
     * one instance; at 50 rows per round the cap of 1000 is reached after 20 full rounds.
     */
    public int deleteCount = 0;//共删除多少数据
    public final int deleteCountMax = 1000;//删除最大值
    private int newUserCount = 0;
    private int activeUserCount = 0;
    /**
     * Threshold from TimeUtils.getTimesnight(), set before the first count and read again by the
     * second count's query, so both counts use the same instant.
     */
    private Date date = null;

    public void showAdminDialog(final Activity mActivity) {
        LDialog.openMessageDialog("查看日活", "清除用户", "尊敬的陛下", "你可以对线上所有的用户采取以下的措施哦!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.okView:
                        LDialog.closeLDialog();
                        // Each button works on a fresh instance, so deleteCount and the count
                        // fields start from zero on every run.
                        new BombClearNoUseUser().queryUserCount(mActivity);
                        break;
                    case R.id.cancleView:
                        LDialog.closeLDialog();
                        new BombClearNoUseUser().deleteAllNoUseUser(mActivity);
                        break;
                }
            }
        }, mActivity);
    }

    /**
     * Selects users with useCounts below 2, isVip false and spentMoney below 1, oldest updatedAt
     * first, 50 at a time; each new round re-runs this query, so rows removed earlier are no
     * longer returned.
     */
    private void deleteAllNoUseUser(final Activity mActivity) {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "第" + deleteCount + "个数据开始删除");
        BmobQuery<UserInfo> query = new BmobQuery<>();
        query.addWhereLessThan("useCounts", 2);
        query.addWhereEqualTo("isVip", false);
        query.addWhereLessThan("spentMoney", 1);
        query.order("updatedAt");//时间升序
        query.setLimit(50);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                // An empty list, null list or query error ends the loop and closes the progress
                // dialog; an error is logged.
                if (e == null && list != null && list.size() > 0) {
                    // Timestamp of the oldest row in this round, used only in log and progress
                    // text.
                    final String updateTime = list.get(0).getUpdatedAt();
                    // The batch call takes a List<BmobObject>, so the UserInfo rows are copied
                    // into a list of that type.
                    List<BmobObject> deleteBatchList = new ArrayList<>();
                    deleteBatchList.addAll(list);
                    new BmobBatch().deleteBatch(deleteBatchList).doBatch(new QueryListListener<BatchResult>() {

                        @Override
                        public void done(List<BatchResult> results, BmobException ex) {
                            if (ex == null) {
                                for (int i = 0; i < results.size(); i++) {
                                    BmobException itemError = results.get(i).getError();
                                    // Incremented before the error check, so the counter numbers
                                    // every attempted row, successful or not.
                                    deleteCount++;
                                    if (itemError == null) {
                                        LogUtil.e("deleteAllNoUseUser", "第" + deleteCount + "个数据批量删除成功" + "updateTime" + updateTime);
                                        LProgressLoadingDialog.setText("第" + deleteCount + "个数据批量删除成功" + "updateTime" + updateTime);
                                    } else {
                                        LogUtil.e("deleteAllNoUseUser", "第" + deleteCount + "个数据批量删除失败：" + "updateTime" + updateTime + itemError.getMessage() + "," + itemError.getErrorCode());
                                        LProgressLoadingDialog.setText("第" + deleteCount + "个数据批量删除失败：" + "updateTime" + updateTime + itemError.getMessage() + "," + itemError.getErrorCode());
                                    }
                                }
                                // Checked once per batch, so the total can pass the cap by less
                                // than one batch, for example 990 + 50 = 1040.
                                if (deleteCount >= deleteCountMax) {
                                    LogUtil.e("deleteAllNoUseUser", "全部删除成功" + "----------------------->" + "删除到上限" + deleteCountMax);
                                    LProgressLoadingDialog.closeDialog();
                                } else {
                                    // Recursing from inside the callback keeps rounds strictly
                                    // sequential: the next query starts only after this batch's
                                    // results arrive.
                                    deleteAllNoUseUser(mActivity);
                                }
                            } else {
                                // A failure of the whole batch ends the loop with no retry.
                                LProgressLoadingDialog.closeDialog();
                                Log.i("bmob", "失败：" + ex.getMessage() + "," + ex.getErrorCode());
                            }
                        }
                    });
                } else {
                    LProgressLoadingDialog.closeDialog();
                    if (e != null) {
                        Log.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                    }
                }
            }
        });
    }

    /**
     * Reports users created at or after date, users updated at or after date, and their difference
     * as retained users.
     */
    private void queryUserCount(final Activity mActivity) {
        BmobQuery<UserInfo> query = new BmobQuery<>();
        try {
            date = new Date(TimeUtils.getTimesnight());
            LogUtil.i("bmob", "date：" + date.toString());
            // If building the threshold throws, the first count runs with no createdAt filter.
            query.addWhereGreaterThanOrEqualTo("createdAt", new BmobDate(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        query.count(UserInfo.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                if (e == null) {
                    newUserCount = count;
                    BmobQuery<UserInfo> activeQuery = new BmobQuery<>();
                    activeQuery.addWhereGreaterThanOrEqualTo("updatedAt", new BmobDate(date));
                    activeQuery.count(UserInfo.class, new CountListener() {
                        @Override
                        public void done(Integer activeCount, BmobException e) {
                            if (e == null) {
                                activeUserCount = activeCount;
                                // For example, 120 active minus 30 new gives 90 retained.
                                int retainedUserCount = activeUserCount - newUserCount;
                                AlertUtil.showDialogAlert(mActivity, "新增用户：" + newUserCount + "\n活跃用户：" + activeUserCount + "\n留存用户：" + retainedUserCount);
                            } else {
                                LogUtil.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                            }
                        }
                    });
                } else {
                    LogUtil.i("bmob", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * Queue shared by queryLowPraiseSentences and deleteSentenceAt and read by index as the
     * deletions proceed.
     */
    private List<PersonalSentence> mDataSentence = new ArrayList<>();

    /**
     * Finds up to 500 sentences whose checkType is not 1 and whose praiseCount is below 5, oldest
     * updatedAt first, then starts the delete chain at index 0; a query error starts no deletion.
     */
    private void queryLowPraiseSentences(final Activity mActivity) {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在查询用户");
        BmobQuery<PersonalSentence> query = new BmobQuery<>();
        query.addWhereNotEqualTo("checkType", 1);
        query.addWhereLessThan("praiseCount", 5);
        query.order("updatedAt");
        query.setLimit(500);
        query.findObjects(new FindListener<PersonalSentence>() {
            @Override
            public void done(List<PersonalSentence> list, BmobException e) {
                if (e == null) {
                    // Cleared before refilling, so a second run does not append to earlier
                    // results.
                    mDataSentence.clear();
                    if (list != null) {
                        mDataSentence.addAll(list);
                    }
                    // An empty result still calls deleteSentenceAt with index 0, which would throw on the
                    // empty list.
                    deleteSentenceAt(mActivity, 0);
                }
            }
        });
    }

    /**
     * Deletes entry i and, in its callback, moves on to i + 1 whether or not that delete failed;
     * with 3 entries it runs for 0, 1 and 2, then 3 < 3 is false and the dialog closes.
     */
    private void deleteSentenceAt(final Activity mActivity, final int i) {
        mDataSentence.get(i).delete(new UpdateListener() {

            @Override
            public void done(BmobException e) {
                // Progress text shows the zero-based index i.
                LProgressLoadingDialog.setText("第" + i + "删除数据已完毕");
                if ((i + 1) < mDataSentence.size()) {
                    deleteSentenceAt(mActivity, i + 1);
                } else {
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showDialogAlert(mActivity, "处理全部删除数据已完毕!");
                }
            }
        });
    }
}
