/*
 * Shows an update prompt when the installed version code is lower than the newest version code
 * held in the application's shared config. checkThisAppVersion is the entry point: it reads
 * ApplicationLL.instance.configInfo, compares it with PkgUtil.getVersionCode, and only then builds
 * a dialog and calls the two-argument showDialog. That call stores the config before the inherited
 * flow inflates the layout, fills in the update text, binds both buttons and shows. An update flag
 * of 1 makes the dialog non-cancelable and hides the cancel button, leaving confirm as the visible
 * way out.
 */
package com.vellatec.personalitysignin.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatec.entity.ConfigInfo;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.platform.util.PkgUtil;
import com.vellatec.platform.utils.BrowserUtil;
import com.vellatec.platform.widget.dailog.BaseDialog;

public class AppUpdateDialog extends BaseDialog {
    /**
     * Set by the two-argument showDialog; when it stays null, the layout's default text and both
     * buttons remain.
     */
    private ConfigInfo configInfo;

    public void showDialog(Context context, ConfigInfo configInfo) {
        this.configInfo = configInfo;
        showDialog(context);
    }

    @Override
    public void showDialog(final Context mContext) {
        // init must come first because it creates alertDialog, which every findViewById below
        // reads from.
        init(mContext,R.layout.layout_app_update);
        final Button btnAppUpdateOk = alertDialog.findViewById(R.id.btnAppUpdateOk);
        final Button btnAppUpdateCancel = alertDialog.findViewById(R.id.btnAppUpdateCancel);
        final TextView tvAppUpdateTitle = alertDialog.findViewById(R.id.tvAppUpdateTitle);
        final TextView tvAppUpdateContent = alertDialog.findViewById(R.id.tvAppUpdateContent);
        if (null != configInfo) {
            if (!TextUtils.isEmpty(configInfo.updateContent)) {
                // Html.fromHtml turns markup in the update text into styled text; empty text keeps
                // the layout default.
                tvAppUpdateContent.setText(Html.fromHtml(configInfo.updateContent));
            }
            if (configInfo.updateFlag == 1) {
                //1：强制更新
                alertDialog.setCancelable(false);
                btnAppUpdateCancel.setVisibility(View.GONE);
            }
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnAppUpdateCancel) {
                    closeLDialog();
                } else if (v == btnAppUpdateOk) {
                    // With an empty link the confirm button only closes the dialog.
                    if (!TextUtils.isEmpty(configInfo.versionNewestUrl)) {
                        BrowserUtil.linkToWebSite(mContext, configInfo.versionNewestUrl);
                    }
                    closeLDialog();
                }
            }
        };
        btnAppUpdateCancel.setOnClickListener(listener);
        btnAppUpdateOk.setOnClickListener(listener);
        // Display happens last, after the listeners are attached.
        showDialog();
    }

    /**
     * description:检测当前app版本
     */
    public static void checkThisAppVersion(Context mContext) {
        if (null != ApplicationLL.instance && null != ApplicationLL.instance.configInfo) {
            int currentVersion = PkgUtil.getVersionCode(mContext);
            // For example, installed 12 against newest 13 shows the dialog, while 13 against 13
            // shows nothing.
            if (currentVersion < ApplicationLL.instance.configInfo.versionCodeNewest) {
                AppUpdateDialog appUpdateDialog = new AppUpdateDialog();
                appUpdateDialog.showDialog(mContext, ApplicationLL.instance.configInfo);
            }
        }
    }
}
