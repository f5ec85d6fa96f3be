/*
 * Keeps at most one static ProgressDialog. Opening a new one closes the previous one, setText
 * updates it if present, and closeDialog dismisses it and clears the field.
 */
package com.vellatec.platform.widget.dailog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度对话框，同一时间只有一个
 */
public class LProgressLoadingDialog {

    private static ProgressDialog progressDialog = null;

    public static void initProgressLoadingDialog(Context mContext, String text) {
        closeDialog();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void setText(String text) {
        if (progressDialog != null) progressDialog.setMessage(text);
    }

    public static void closeDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在窗口已销毁
            }
            // Cleared even when dismiss threw, so the next open starts from nothing.
            progressDialog = null;
        }
    }
}
