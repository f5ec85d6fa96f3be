/*
 * Runs the task-reward screen, where the user earns coins by signing in, watching a reward video,
 * rating the app, sharing and posting a mood. Each task's done state lives in preferences through
 * spUtils, and refreshTaskMineInfo reads those flags back into the fields, button labels, progress
 * bar and treasure box on every resume and after every reward. Coins go through userSystemUtils.
 * The rating task uses a self-rescheduling Handler that counts seconds spent away from the screen,
 * and onResume pays out when enough time has passed. Coins can then be exchanged for VIP.
 */
package com.vellatec.usersystem;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.qq.e.ads.AdHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellatec.constant.IConstant;
import com.vellatec.constant.OnLoadDataListener;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.personalitysignin.common.GlideUtils;
import com.vellatec.platform.common.OnSuccessListener;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.usersystem.growthsystem.LuckDrawActivity;

/**
 * 任务中心,包括①签到②看视频③分享④好评⑤发布心情
 */
public class USTaskRewardActivity extends ABaseActivity {
    @ViewInject(R.id.ivMineHead)
    public ImageView ivMineHead;
    @ViewInject(R.id.tvMineName)
    public TextView tvMineName;
    @ViewInject(R.id.ivMineVip)
    public ImageView ivMineVip;
    @ViewInject(R.id.tvTaskMineGold)//我的金币
    public TextView tvTaskMineGold;
    @ViewInject(R.id.tvVipName)//用户或会员名称
    public TextView tvVipName;
    @ViewInject(R.id.tvTaskSign)//签到文本
    public TextView tvTaskSign;
    @ViewInject(R.id.tvTaskLookVideo)//看视频文本
    public TextView tvTaskLookVideo;
    @ViewInject(R.id.tvTaskComment)//评价文本
    public TextView tvTaskComment;
    @ViewInject(R.id.pbTaskComplete)//任务完成进度
    public ProgressBar pbTaskComplete;
    @ViewInject(R.id.ivTaskFirstBox)//一个宝箱
    public ImageView ivTaskFirstBox;

    /**
     * The five task flags are copies of preference values, reloaded on each refresh rather than
     * being the source of truth.
     */
    public boolean taskSign;//是否签到
    public boolean taskVideo;//是否看视频
    public boolean taskShare;//是否分享
    public boolean taskComment;//是否评价
    public boolean taskPublish;//是否发布心情
    /**
     * Set by the timer Handler only after its second tick, and consumed and cleared in onResume,
     * so a return within about two seconds gives no reward check.
     */
    public boolean isStartPinJia;

    /**
     * OnActivityResult 中做一个 Tencent.onActivityResultData(requestCode, resultCode, data, listener)
     */
    public Tencent mTencent;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_grow_task_reward_home);
        initHeaderView();
        enableBack();
        setTitle("免费赚金币兑Vip");
        // Starts each new screen without a pending rating check, so the first onResume grants
        // nothing.
        isStartPinJia = false;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    /**
     * Counts Handler ticks, one per DEFAULT_TIME of 1000 ms, so it is roughly the number of whole
     * seconds spent away rating the app.
     */
    private int spentTime = 0;//滞留在评价好评界面的时间
    private final int LOOPER_COMMENT = 101;
    private final long DEFAULT_TIME = 1000;
    private Handler mRemainSecondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: the tick at 1 s sees spentTime 0 and only increments it to 1. The tick at 2 s
            // sees 1, sets isStartPinJia and moves it to 2. A reward needs spentTime 5, which is
            // reached at about 5 s.
            if (spentTime > 0)
                isStartPinJia = true;
            spentTime++;
            // Re-posts itself, so counting continues while the activity is in the background and
            // only stops when stopPingJia removes the pending message.
            mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT, DEFAULT_TIME);
        }
    };

    /**
     * 好评开始计时
     */
    private void startPingJia() {
        spentTime = 0;
        // Resetting to zero before the first post makes each rating attempt measured from scratch
        // instead of adding to an earlier one.
        mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT, DEFAULT_TIME);
    }

    private void stopPingJia() {
        mRemainSecondsHandler.removeMessages(LOOPER_COMMENT);
    }

    /**
     * 去评价奖赏好评+10金币,限一次
     */
    public void pingJia() {
        // Only the success callback starts the timer. On failure nothing is counted, so no reward
        // can follow.
        AppInstallationUtil.pingjiaMyApp(mActivity, new OnSuccessListener() {

            @Override
            public void success(String data) {
                startPingJia();
            }

            @Override
            public void failed(String data) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the count at the moment the user comes back, so spentTime reflects only the time
        // spent away.
        stopPingJia();
        if (isStartPinJia) {
            isStartPinJia = false;
            taskComment = spUtils.getBoolean("task_comment", false);
            //在评价界面停留了5秒,奖励10金币
            if (spentTime >= 5) {
                // The preference flag, not the field, guards the payout, so the 10 coins are
                // granted at most once even over several rating trips.
                if (!taskComment) {
                    spUtils.putBoolean("task_comment", true);
                    int value = 10;
                    userSystemUtils.updateUserScore(true, value);
                    refreshTaskMineInfo();
                    AlertUtil.showLong(mActivity, "恭喜你获得奖励:" + value + "金币!");
                }
            }
        }
        refreshTaskMineInfo();
    }


    /**
     * 刷新自己的信息面板,获取登录用户的信息情况
     */
    private void refreshTaskMineInfo() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // With no logged-in user the profile panel keeps its old content, but the task labels and
        // progress below are still refreshed.
        if (loginUser != null) {
            tvTaskMineGold.setText(loginUser.integral + "");
            if (loginUser.isVip) {
                tvVipName.setText("尊贵的Vip用户");
                ivMineVip.setImageResource(R.drawable.icon_vip);
            } else {
                tvVipName.setText("普通用户");
                ivMineVip.setImageResource(R.drawable.icon_vip_no);
            }
            if (!TextUtils.isEmpty(loginUser.headImageUrl)) {
                int radius = SizeUtils.dp2px(mActivity, 50);
                GlideUtils.LoadCircleImage(mActivity, loginUser.headImageUrl, ivMineHead, radius);
            } else {
                GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, ivMineHead, SizeUtils.dp2px(mActivity, 50));
            }
            // An empty nickname leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(loginUser.nickName)) {
                tvMineName.setText(loginUser.nickName + "");
            }
        }
        taskSign = spUtils.getBoolean(UserSystemUtils.TASK_TAG_SIGN, false);
        taskVideo = spUtils.getBoolean(UserSystemUtils.TASK_TAG_VIDEO, false);
        taskShare = spUtils.getBoolean(UserSystemUtils.TASK_TAG_SHARE, false);
        taskComment = spUtils.getBoolean("task_comment", false);
        taskPublish = spUtils.getBoolean(UserSystemUtils.TASK_TAG_PUBLISH, false);
        tvTaskSign.setText(taskSign ? "已签到" : "去签到");
        tvTaskLookVideo.setText(taskVideo ? "已观看" : "去观看");
        tvTaskComment.setText(taskComment ? "已好评" : "去好评");
        // Disabling finished tasks is the only thing stopping a second video reward, because
        // showRewardDialog does not check the flag itself.
        tvTaskSign.setEnabled(!taskSign);
        tvTaskLookVideo.setEnabled(!taskVideo);
        tvTaskComment.setEnabled(!taskComment);

        // Share and publish are only read here and are never set on this screen. Example: sign,
        // video and comment done gives 3 of 5, which unlocks the box.
        int completedCount = 0;
        completedCount += taskSign ? 1 : 0;
        completedCount += taskVideo ? 1 : 0;
        completedCount += taskShare ? 1 : 0;
        completedCount += taskComment ? 1 : 0;
        completedCount += taskPublish ? 1 : 0;
        pbTaskComplete.setMax(5);
        pbTaskComplete.setProgress(completedCount);

        if (completedCount >= 3) {//已完成超过3项任务
            // Chooses the opened or closed box image, and the listener is replaced on every
            // refresh.
            final boolean taskBoxFirst = spUtils.getBoolean("task_tag_box_first", false);
            ivTaskFirstBox.setImageResource(taskBoxFirst ? R.drawable.us_task_box2 : R.drawable.us_task_box1);
            ivTaskFirstBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the preference at click time rather than the captured taskBoxFirst, so
                    // a tap after opening shows the already-opened message.
                    if (spUtils.getBoolean("task_tag_box_first", false)) {//已打开过此宝箱
                        AlertUtil.showDialogAlert(mActivity, "亲，你已经打开过宝箱了哦!");
                    } else {
                        // The flag is written before the asynchronous coin update, so repeated
                        // taps while it loads fall into the already-opened branch.
                        spUtils.putBoolean("task_tag_box_first", true);
                        userSystemUtils.updateUserIntegral(15,new OnLoadDataListener(){

                            @Override
                            public void loadSuccess() {
                                refreshTaskMineInfo();
                                AlertUtil.showDialogAlert(mActivity, "打开成功,恭喜你获得奖励:15金币!");
                            }
                        });
                    }
                }
            });
        } else {
            ivTaskFirstBox.setImageResource(R.drawable.us_task_box0);
        }
    }

    @OnClick({R.id.tvTaskExchangeVip, R.id.tvTaskSign, R.id.tvTaskLookVideo, R.id.tvTaskComment
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTaskSign:
                goActivity(LuckDrawActivity.class);
                break;
            case R.id.tvTaskLookVideo:
                // The Runnable runs when the ad reports its reward, and only then is the 27-coin
                // grant made.
                new AdHelper(mActivity).showRewardVideo(IConstant.VideoPosID, new Runnable() {
                    @Override
                    public void run() {
                        showRewardDialog();
                    }
                });
                break;
            case R.id.tvTaskComment:
                pingJia();
                break;
            case R.id.tvTaskExchangeVip:
                // If the user is not logged in, the exchange stops here. Otherwise getLoginUser is
                // relied on to be non-null in the checks below.
                if (!userSystemUtils.checkUserLoginStatus(mActivity)) {
                    break;
                }
                if (ApplicationLL.instance.getLoginUser().isVip) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_has_one_tip));
                } else {
                    // The VIP exchange is offered only to non-VIP users who hold at least
                    // EXCHANGE_VIP_LIMIT coins.
                    if (ApplicationLL.instance.getLoginUser().integral < EXCHANGE_VIP_LIMIT) {
                        AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_failed_tip));
                    } else {
                        //消耗1000金币兑Vip
                        userSystemUtils.toBeVipExchange(new OnLoadDataListener() {

                            @Override
                            public void loadSuccess() {
                                refreshTaskMineInfo();
                                AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_exchange_success_tip));
                            }
                        });
                    }
                }
                break;
        }
    }

    private void showRewardDialog() {
        // Marking the task done before granting coins, then refreshing, disables the video button
        // and advances the progress bar before the popup appears.
        spUtils.putBoolean(UserSystemUtils.TASK_TAG_VIDEO, true);
        int value = 27;
        userSystemUtils.updateUserScore(true, value);
        refreshTaskMineInfo();
        // The confirm handler is empty, so the popup only informs and closes.
        new XPopup.Builder(mActivity).asConfirm("温馨提示", "恭喜你获得奖励:" + value + "金币!",
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the Handler stops re-posting once the screen is gone.
        stopPingJia();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the QQ SDK. All four listener callbacks are empty, so
        // any result is handled without further action on this screen.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {
            }
        });
    }
}
