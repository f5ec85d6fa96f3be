/*
 * Account page that shows the logged-in user's details and lets them delete the account.
 * addViewIntoContent fills the injected views from ApplicationLL's current LoginUser. Tapping the
 * delete entry may first show an LDialog warning for paying VIP users. It then goes through an
 * XPopup confirmation before calling Bmob's delete. Only after the server reports success does a
 * non-cancelable LDialog appear; its OK button logs the user out and closes this page and
 * USSettingActivity.
 */
package com.vellatec.usersystem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

/**
 * 功能:账号管理页面
 */
public class USAccountManageActivity extends ABaseActivity {

    @ViewInject(R.id.tvAccountNumber)
    public TextView tvAccountNumber;

    @ViewInject(R.id.tvAccountTime)
    public TextView tvAccountTime;

    @ViewInject(R.id.tvAccountNickName)
    public TextView tvAccountNickName;
    @ViewInject(R.id.ivAccountVip)
    public ImageView ivAccountVip;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_account_manage);
        initHeaderView();
        enableBack();
        setTitle("账号注销");
        // Without a logged-in user, the views keep the text from the layout.
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {

            tvAccountNumber.setText("" + loginUser.getUsername());
            // Usernames longer than 18 characters are replaced by a fixed login-type label, so a
            // 19-character name is never shown as is.
            if (loginUser.getUsername().length() > 18) {
                tvAccountNumber.setText("QQ授权登录");
            }
            tvAccountTime.setText("" + loginUser.getCreatedAt());
            tvAccountNickName.setText("" + loginUser.getNickName());

            // Picks the VIP or non-VIP icon from the public isVip field.
            if (loginUser.isVip) {
                ivAccountVip.setImageResource(R.drawable.icon_vip);
            } else {
                ivAccountVip.setImageResource(R.drawable.icon_vip_no);
            }
        }
    }

    @OnClick({R.id.tvAccountOut})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tvAccountOut:

                LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                if (loginUser != null) {
                    // The test is strictly greater than 1. A VIP with spentMoney of exactly 1.0,
                    // or a non-VIP with any amount, skips straight to the XPopup confirmation.
                    if (loginUser.isVip && loginUser.getSpentMoney() > 1) {   //有过消费的vip用户需再次确认
                        // This overload shows two buttons that both call this listener, so it must
                        // close LDialog itself. Cancel just closes; OK closes and moves on to the
                        // second confirmation.
                        LDialog.openMessageDialog("你是尊贵的VIP用户，您确定要注销账号吗（账号被注销后将无法使用，请考虑清楚确定后再做选择）！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.cancleView:   //取消
                                        LDialog.closeLDialog();
                                        break;
                                    case R.id.okView:       //确定
                                        LDialog.closeLDialog();
                                        deleteAccountOut();
                                        break;
                                }
                            }
                        }, mActivity);

                    } else {
                        deleteAccountOut();
                    }
                } else {
                    // Reached when ApplicationLL has no login user.
                    AlertUtil.showDialogAlert(mActivity, "账号登录信息有误，请稍后再试!");
                }

                break;
        }
    }

    /**
     * Second confirmation via XPopup; nothing is deleted unless the user confirms here.
     */
    private void deleteAccountOut() {
        new XPopup.Builder(mActivity)
                .asConfirm("温馨提示", "确定要注销删除这个账号吗（注销后你的账号将不复存在，不能登录使用了哦）？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The user is fetched again at confirm time, so if nobody is
                                // logged in by then, no delete is sent.
                                LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                                if (loginUser != null) {
                                    // The success dialog and the logout follow only a delete that
                                    // the server confirmed.
                                    loginUser.delete(loginUser.getObjectId(), new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            // On failure only an alert shows; the user stays
                                            // logged in and the page stays open.
                                            if (e != null) {
                                                AlertUtil.showDialogAlert(mActivity, "注销失败，请稍后再试!");
                                                return;
                                            }

                                            // Single OK button and not cancelable, so the only way
                                            // out is the OK handler below.
                                            LDialog.openMessageDialogNotDismiss("注销成功，你的账号相关数据已清除！", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Only okView is handled, since this dialog hides
                                                    // its cancel button.
                                                    switch (v.getId()) {
                                                        case R.id.okView:       //确定
                                                            // Login state is reset first; then this activity and
                                                            // USSettingActivity are both finished through
                                                            // AppManager.
                                                            userSystemUtils.needLoginAgain(mActivity);
                                                            LDialog.closeLDialog();
                                                            AppManager.getAppManager().finishActivity(USAccountManageActivity.class);
                                                            AppManager.getAppManager().finishActivity(USSettingActivity.class);
                                                            break;
                                                    }
                                                }
                                            }, mActivity);
                                            // Applies to the dialog just opened, which was already
                                            // created non-cancelable, keeping back key and outside
                                            // touches from closing it.
                                            LDialog.setLDialogCancel(false);
                                        }
                                    });
                                }

                            }
                        })
                .show();
    }

}
