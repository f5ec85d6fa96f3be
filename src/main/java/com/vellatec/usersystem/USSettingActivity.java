/*
 * Runs the settings screen. It shows the app version and hides the account-deletion and logout
 * rows when ApplicationLL holds no user. Taps open feedback, rating, permission management,
 * account management or the policy web pages. Withdrawing privacy consent or logging out each
 * needs a confirmation dialog first.
 */
package com.vellatec.usersystem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.vellatec.personalitysignin.AppStartActivity;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.AppUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

/**
 * 个人中心设置
 */
public class USSettingActivity extends ABaseActivity {
    @ViewInject(R.id.tvVersionName)
    public TextView tvVersionName;
    @ViewInject(R.id.llAccountDelete)
    public LinearLayout llAccountDelete;
    @ViewInject(R.id.llLoginOut)
    public LinearLayout llLoginOut;

    @ViewInject(R.id.llSetting4)
    public LinearLayout llSetting4;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_setting);
        initHeaderView();
        enableBack();
        setTitle("设置");
        tvVersionName.setText("版本号:" + AppUtils.getAppInfo(mActivity).getVersionName());
        // Checked only once when the view is built, so a login that happens while this screen
        // exists shows up only after it is recreated.
        if (ApplicationLL.instance.getLoginUser() == null) {
            llAccountDelete.setVisibility(View.GONE);
            llLoginOut.setVisibility(View.GONE);
        }
        // The rating row is shown on every build of this screen, whatever its layout default is.
        llSetting4.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tvSetting1, R.id.tvSetting2, R.id.tvSetting3, R.id.notAgreeNow, R.id.appAgreeList, R.id.tvAccountOut, R.id.tvLoginExit, R.id.tvSetting4})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSetting1:
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.tvSetting4:
                AppInstallationUtil.pingjiaMyApp(mActivity);
                break;
            case R.id.notAgreeNow:
                // The dialog's click listener switches on the id of the view that was tapped; only
                // the cancel and ok views do anything.
                LDialog.openMessageDialog("确认撤回", "取消", "撤回隐私政策授权", "确认撤回隐私政策授权？撤回后您将无法体验App所有功能！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                break;
                            case R.id.okView:
                                LDialog.closeLDialog();
                                // Resets isFirstShow, the key login() clears after success, and
                                // sets isCanShow to 0, then opens AppStartActivity before asking
                                // AppManager to finish all activities.
                                spUtils.putBoolean("isFirstShow", true);
                                spUtils.putInt("isCanShow", 0);
                                goActivity(AppStartActivity.class);
                                AppManager.getAppManager().finishAllActivity();
                                break;
                        }
                    }
                }, mActivity);
                break;
            case R.id.appAgreeList:
                goActivity(USAuthorityManageActivity.class);
                break;
            case R.id.tvSetting2:
                pageJumpUtils.jumpToH5Web("http://www.signin-docs.example/AppHtml/gxqmdsAppYsclV.html","隐私政策");
                break;
            case R.id.tvSetting3:
                pageJumpUtils.jumpToH5Web("http://www.signin-docs.example/AppHtml/gxqmdsAppYhzcxyV.html","用户注册协议");
                break;
            case R.id.tvAccountOut:
                goActivity(USAccountManageActivity.class);
                break;
            case R.id.tvLoginExit:
                new XPopup.Builder(mActivity)
                        .asConfirm("温馨提示", "确定要退出当前的账号吗？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Logout runs only after the confirmation; userSystemUtils is
                                // inherited from the base activity, and this screen closes
                                // afterwards.
                                userSystemUtils.needLoginAgain(mActivity);
                                finish();
                            }
                        })
                        .show();
                break;
        }
    }
}
