/*
 * Shared base for the app's activities. initApplication, called from initApplicationData, builds
 * the helpers that subclasses use: page jumps, common business, a "sign_data" preference store and
 * the user system, plus a rating manager. initHeaderView looks up the title-bar views. enableBack,
 * setTitle, setRightTitle and setTitleBg act on those views only if they were found, so they do
 * nothing before initHeaderView. The class also offers a forbidden-use check, a background save of
 * an image to the photo album, and a dialog that leads to payment or rating.
 */
package com.vellatec.personalitysignin.base;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.constant.IConstant;
import com.vellatec.personalitysignin.PayActivity;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.common.CommonBusiness;
import com.vellatec.personalitysignin.common.PageJumpUtils;
import com.vellatec.personalitysignin.common.PingJiaManager;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.personalitysignin.dialog.SelectedGetChanceDialog;
import com.vellatec.platform.common.BaseInjectActivity;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.usersystem.UserSystemUtils;

public abstract class ABaseActivity extends BaseInjectActivity implements IConstant {

    protected ApplicationLL application;

    protected View headLayout;
    protected ImageView ivLeft, ivRight;
    protected TextView tvTitle, tvRight;
    public CommonBusiness commonBusiness;
    public PageJumpUtils pageJumpUtils;
    public SPUtils spUtils;
    public UserSystemUtils userSystemUtils;
    /**
     * Private; created in initApplication and used by onResume and by the mode 1 choice in
     * showNeedVipDialog.
     */
    private PingJiaManager pingJiaManager;

    @Override
    public void initApplicationData() {
        initApplication();
    }

    protected void initApplication() {
        application = (ApplicationLL) getApplication();
        pingJiaManager = new PingJiaManager();
        pageJumpUtils = new PageJumpUtils(this);
        commonBusiness = new CommonBusiness(this);
        spUtils = new SPUtils(this, "sign_data");
        userSystemUtils = new UserSystemUtils();
    }

    public void initHeaderView() {
        headLayout = findViewById(R.id.headLayout);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
    }

    public void enableBack() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Overrides Activity.setTitle so the text goes to the custom tvTitle rather than the window
     * title. Nothing happens while tvTitle is null.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setRightTitle(CharSequence title) {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(title);
        }
    }

    public void setTitleBg(int color) {
        if (headLayout != null) {
            headLayout.setBackgroundColor(color);
        }
    }

    /**
     * 是否禁用使用
     */
    public boolean checkIsForbideUse() {
        // Reads a global flag in SystemConst. The dialog is shown here, so callers only return
        // early on true and need not show a message of their own.
        if (SystemConst.isForBidUse) {
            String tip = resources.getString(R.string.vip_service_error_tip);
            AlertUtil.showDialogAlert(mActivity, tip);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pingJiaManager is null until initApplication has run, and this check keeps onResume from
        // failing before that. The manager is handed the preference store of a fresh
        // UserSystemUtils, not the userSystemUtils field.
        if (pingJiaManager != null) {
            pingJiaManager.onResume(new UserSystemUtils().getSpUtils(), mActivity);
        }

    }

    protected void saveImageToPhoto(final String imagePath) {
        // The local task shows a loading dialog in onStart and saves the file off the main thread
        // in onDoInBackground. In onResult it closes the loading dialog and reports success or
        // failure from the Boolean.
        class DoTask extends ThreadTask<Boolean> {

            @Override
            public void onStart() {
                super.onStart();
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在保存...");
            }

            @Override
            public Boolean onDoInBackground() {
                return ApplicationCache.saveToPhotoPath(mActivity, imagePath);

            }

            @Override
            public void onResult(Boolean result) {
                super.onResult(result);
                LProgressLoadingDialog.closeDialog();
                AlertUtil.showDialogAlert(mActivity, result ? "保存成功,请到手机相册查看!" : "保存失败！");
            }
        }
        new DoTask().execute();
    }

    /**
     * 显示需要开通VIP的DIALOG
     */
    public void showNeedVipDialog() {
        SelectedGetChanceDialog dialog = new SelectedGetChanceDialog();
        dialog.setOnSelectedMode(new SelectedGetChanceDialog.OnSelectedMode() {
            @Override
            public void setMode(int mode) {
                // Mode 0 opens PayActivity, and only for a logged-in user; mode 1 runs
                // pingJiaManager.pingJia.
                switch (mode) {
                    case 0:
                        if (ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
                            mActivity.startActivity(new Intent(mActivity, PayActivity.class));
                        }
                        break;
                    case 1:
                        pingJiaManager.pingJia(mActivity);
                        break;
                }
            }
        });
        // The last argument is 1 when SystemConst.IS_PINGJIA_THIS is set and 0 otherwise; the
        // title passed is empty.
        dialog.showDialog(mActivity, "", (SystemConst.IS_PINGJIA_THIS ? 1 : 0));

    }
}
