/*
 * Base for custom-layout dialogs whose subclasses implement showDialog(Context). init builds a
 * fresh Dialog, showDialog() displays it, and closeLDialog dismisses it. The dialog and its window
 * stay in public fields so subclasses can find views and adjust the window.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.vellatec.platform.R;

/**
 * 自定义布局对话框基类：子类在 showDialog(Context) 中 init 布局、绑定控件后 showDialog()
 */
public abstract class BaseDialog {

    public Dialog alertDialog;

    public Window alertDialogWindow;

    public abstract void showDialog(Context mContext);

    /**
     * 以 layoutId 为内容创建对话框（宽度铺满屏幕，高度自适应）
     */
    public void init(Context mContext, int layoutId) {
        // Dismisses a dialog left by an earlier init before the field is replaced.
        closeLDialog();
        alertDialog = new Dialog(mContext, R.style.common_dialog);
        // Must run before setContentView; the platform rejects feature requests after content is
        // set.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(layoutId);
        alertDialogWindow = alertDialog.getWindow();
        alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void showDialog() {
        if (alertDialog != null) alertDialog.show();
    }

    public void closeLDialog() {
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }
}
