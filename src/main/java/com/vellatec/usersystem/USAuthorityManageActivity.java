/*
 * Permission management page whose two entries, camera and file writing, both open the system
 * application-details settings screen for this app. The user changes permissions there.
 */
package com.vellatec.usersystem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

/**
 * 功能:应用授权管理页面
 */
public class USAuthorityManageActivity extends ABaseActivity {

    @ViewInject(R.id.goSetCamera)
    public TextView goSetCamera;
    @ViewInject(R.id.goSetWrite)
    public TextView goSetWrite;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_authority_manage);
        initHeaderView();
        enableBack();
        setTitle("应用授权管理");
    }

    @OnClick({R.id.goSetCamera, R.id.goSetWrite})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.goSetCamera:  //去相机设置
            case R.id.goSetWrite:   //去下载文件设置
                // Both entries share request code 123. No result is read here, and the boolean
                // return is ignored.
                openApplicationSettings(123);
                break;

        }
    }

    /**
     * Builds an ACTION_APPLICATION_DETAILS_SETTINGS intent with a package: URI for this app and
     * starts it for a result. Returns true once started, or false if any Throwable is thrown, such
     * as when no activity handles the intent.
     */
    public boolean openApplicationSettings(int requestCode) {

        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
            // Ignore
        }

        return false;
    }


}
