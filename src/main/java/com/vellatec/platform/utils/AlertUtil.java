/*
 * Thin front for user messages: short and long Toasts, and a one-button dialog handed to LDialog.
 */
package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.vellatec.platform.widget.dailog.LDialog;

/**
 * 提示工具：Toast 与单按钮对话框
 */
public class AlertUtil {

    public static void showShort(Context context, String msg) {
        // Each call builds and shows a new Toast for the given context.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 单按钮提示对话框
     */
    public static void showDialogAlert(Activity mActivity, String msg) {
        LDialog.openMessageDialog(msg, mActivity);
    }
}
