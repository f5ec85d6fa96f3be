/*
 * Shows one app-wide custom alert dialog at a time, built from a fixed layout with an optional
 * title, message, image, text input and one or two buttons. Every convenience overload forwards to
 * the ten-argument openMessageDialog. That method first dismisses whatever the shared static
 * alertDialog holds, then builds, configures and shows a new dialog and stores it in that field.
 * closeLDialog and setLDialogCancel act on the same field, so they reach whichever dialog was
 * opened last. Button clicks go either to a caller-supplied listener, which must close the dialog
 * itself, or to a default listener that reports the input text through OnInputListener and then
 * closes the dialog.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 弹出对话框
 */

public class LDialog {

    /**
     * Holds the dialog opened most recently. Each open replaces it, and it is never reset to null,
     * so after a dismissal it still refers to the dismissed dialog.
     */
    public static Dialog alertDialog=null;

    /**
     * 弹出对话框
     *
     * @param okName      左侧按钮名字
     * @param cancleName  右侧按钮名字
     * @param title       标题，如果该属性为空则不显示
     * @param content     消息内容，如果该属性为空则不显示
     * @param onClickListener /// 按钮后的操作
     * @param mActivity   上下文
     */
    public static void openMessageDialog(final boolean isCancelable, String okName, String cancleName, String title, String content, View.OnClickListener onClickListener, boolean isHasCancel, final OnInputListener inputListener, int imageId, final Activity mActivity) {
        // Dismissing the previous dialog first keeps only one on screen. Its dismiss listener
        // still fires, so an earlier OnInputListener gets setDissmiss before the new dialog
        // appears.
        closeLDialog();
        View view = View.inflate(mActivity, R.layout.dialog_layout, null);
        alertDialog = new Dialog(mActivity, R.style.common_dialog);
        alertDialog.setCancelable(isCancelable);//是否可通过物理返回键或点击屏幕关闭dialog

        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置dialog背景透明。
        alertDialog.getWindow().setContentView(view);
        // Set after the content, so the dialog spans the full screen width while its height
        // follows the layout.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Runs on every dismissal: a button, a cancel by back key or outside touch, or a later
        // openMessageDialog call. For the default OK and Cancel buttons, setDissmiss therefore
        // comes after setDialogContent.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inputListener != null)
                    inputListener.setDissmiss();
            }
        });


        final TextView okView = (TextView) alertDialog.findViewById(R.id.okView);
        final TextView cancleView = (TextView) alertDialog.findViewById(R.id.cancleView);
        TextView titleView = (TextView) alertDialog.findViewById(R.id.dailog_title);
        final TextView contentView = (TextView) alertDialog.findViewById(R.id.dailog_content);
        final EditText dailog_input_content = (EditText) alertDialog.findViewById(R.id.dailog_input_content);
        ImageView imageView = (ImageView) alertDialog.findViewById(R.id.dailog_image_view);

        //未传入按钮监听时的默认操作
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK passes the typed text (an empty string if nothing was typed) and Cancel
                // passes null, so a listener can tell a cancel from an empty entry. Both then
                // dismiss the dialog.
                if (v == okView) {
                    String s = dailog_input_content.getText().toString();
                    if (inputListener != null)
                        inputListener.setDialogContent(s);
                    closeLDialog();
                } else if (v == cancleView) {
                    if (inputListener != null)
                        inputListener.setDialogContent(null);
                    closeLDialog();
                }
            }
        };
        // A caller listener replaces the default on both buttons and gets no automatic close. It
        // must call closeLDialog itself, as USAccountManageActivity does by switching on the
        // okView and cancleView ids.
        if (onClickListener != null) {
            okView.setOnClickListener(onClickListener);
        } else {
            okView.setOnClickListener(clickListener);
        }

        // Input mode hides the message and shows the edit field. The content check below makes the
        // message visible again when content is non-empty, so in that case both show.
        if (inputListener != null) {
            contentView.setVisibility(View.GONE);
            dailog_input_content.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            dailog_input_content.setVisibility(View.GONE);
        }

        //设置用于滚动的TextView
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        //设置按钮名字
        if (okName != null && !okName.equals("")) {
            // Null or empty names keep the labels from the layout; the same rule applies to the
            // title.
            okView.setText("" + okName);
        }
        if (cancleName != null && !cancleName.equals("")) {
            cancleView.setText("" + cancleName);
        }

        //设置标题名字
        if (title != null && !title.equals("")) {
            titleView.setText("" + title);
        }

        //设置提示内容
        if (content != null && !content.equals("")) {
            // Any non-empty content shows the message, overriding the input-mode hiding above;
            // null or empty content hides it.
            contentView.setVisibility(View.VISIBLE);
            contentView.setText("" + content);
        } else {
            contentView.setVisibility(View.GONE);

        }

        //设置图片
        if (imageId > 0) {
            // Only a positive resource id shows the image. Every text-only overload passes 0,
            // which hides it.
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageId);
        } else {
            imageView.setVisibility(View.GONE);
        }

        //是否有双按钮点击
        if (isHasCancel) {
            // With two buttons, the cancel button shares the OK button's listener and OK gets
            // btn_ok_style. With one, cancleView is hidden and OK uses
            // btn_ok_left_right_corner_style instead.
            cancleView.setVisibility(View.VISIBLE);
            if (onClickListener != null) {
                cancleView.setOnClickListener(onClickListener);
            } else {
                cancleView.setOnClickListener(clickListener);
            }
            okView.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_ok_style));
        } else {
            okView.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_ok_left_right_corner_style));
            cancleView.setVisibility(View.GONE);
        }

        alertDialog.show();
    }

    /**
     * Does nothing before the first dialog is opened. Otherwise it dismisses the last dialog
     * opened, which also fires that dialog's dismiss listener.
     */
    public static void closeLDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Changes cancelability of the current dialog only; the next open sets it again from its own
     * isCancelable argument.
     */
    public static void setLDialogCancel(boolean isCanFinish) {
        if (alertDialog != null)
            alertDialog.setCancelable(isCanFinish);
    }

    public static void openMessageDialog(String content, boolean isHasCancel, Activity mActivity) {
        // Cancelable message dialog with default labels; isHasCancel chooses one or two buttons,
        // both handled by the default listener.
        openMessageDialog(true, null, null, null, content, null, isHasCancel, null, 0, mActivity);
    }

    /**
     * 弹出对话框
     *
     * @param content     消息内容，如果该属性为空则不显示
     * @param onClickListener /// 按钮后的操作
     */
    public static void openMessageDialog(String content, View.OnClickListener onClickListener, Activity mActivity) {

        // Two buttons, both routed to the caller's listener.
        openMessageDialog(true, null, null, null, content, onClickListener, true, null, 0, mActivity);
    }

    /**
     * 弹出单按钮对话框
     *
     * @param content   内容名字
     * @param mActivity 上下文
     */
    public static void openMessageDialog(String content, Activity mActivity) {
        // Single OK button with the default listener, which only closes the dialog because no
        // input listener is passed.
        openMessageDialog(true, null, null, null, content, null, false, null, 0, mActivity);
    }

    /**
     * 弹出单按钮对话框
     *
     * @param content      内容名字
     * @param mActivity    上下文
     * @param onClickListener /// 按钮后的操作
     */
    public static void openSureMessageDialog(String content, View.OnClickListener onClickListener, Activity mActivity) {
        // Single OK button routed to the caller's listener.
        openMessageDialog(true, null, null, null, content, onClickListener, false, null, 0, mActivity);
    }

    /**
     * 弹出对话框
     *
     * @param title         标题，如果该属性为空则不显示
     * @param content       消息内容，如果该属性为空则不显示
     * @param onClickListener /// 按钮后的操作
     * @param mActivity     上下文
     */
    public static void openMessageDialog(String title, String content, View.OnClickListener onClickListener, Activity mActivity) {

        // Same as the two-button overload with a listener, plus a title.
        openMessageDialog(true, null, null, title, content, onClickListener, true, null, 0, mActivity);
    }

    /**
     * 弹出对话框
     *
     * @param isCancelable  是否点击屏幕，按返回物理键就能关闭弹框
     * @param okName        左侧按钮名字
     * @param title         标题，如果该属性为空则不显示
     * @param content       消息内容，如果该属性为空则不显示
     * @param onClickListener /// 按钮后的操作
     * @param mActivity     上下文
     */
    public static void openMessageDialog(boolean isCancelable, String okName, String title, String content, View.OnClickListener onClickListener, Activity mActivity) {

        // Single button only, so no cancel name is passed.
        openMessageDialog(isCancelable, okName, null, title, content, onClickListener, false, null, 0, mActivity);
    }

    /**
     * 弹出对话框
     *
     * @param okName        左侧按钮名字
     * @param cancleName    右侧按钮名字
     * @param title         标题，如果该属性为空则不显示
     * @param content       消息内容，如果该属性为空则不显示
     * @param onClickListener /// 按钮后的操作
     * @param mActivity     上下文
     */
    public static void openMessageDialog(String okName, String cancleName, String title, String content, View.OnClickListener onClickListener, Activity mActivity) {

        // Two buttons with caller-chosen labels, both routed to the caller's listener.
        openMessageDialog(true, okName, cancleName, title, content, onClickListener, true, null, 0, mActivity);
    }

    /**
     * 弹出对话框-点击屏幕与返回键是不能关闭的；请手动调用closeLDialog（）
     *
     * @param content       消息内容，如果该属性为空则不显示
     * @param onClickListener /// 按钮后的操作
     * @param mActivity     上下文
     */
    public static void openMessageDialogNotDismiss(String content, View.OnClickListener onClickListener, Activity mActivity) {

        // Back key and outside touches cannot close it. Since only one button shows and it has no
        // default close, only the caller's listener or closeLDialog ends it.
        openMessageDialog(false, null, null, null, content, onClickListener, false, null, 0, mActivity);
    }


    /**
     * 弹出对话框 带有一个输入框
     */
    public static void openInPutMessageDialog(String inputTitle, OnInputListener inputListener, Activity mActivity) {

        // The prompt goes into the title slot and content is null, so the message is hidden and
        // only the edit field shows. OK hands its text to inputListener.
        openMessageDialog(true, null, null, inputTitle, null, null, false, inputListener, 0, mActivity);
    }

    /**
     * 弹出对话框 带有一个图片以及文字内容
     */
    public static void openImageDialog(String inputTitle, int imageId, Activity mActivity) {

        // The text goes into the title slot with no message, so the dialog shows the title, the
        // image and one default OK button.
        openMessageDialog(true, null, null, inputTitle, null, null, false, null, imageId, mActivity);
    }

    /**
     * 弹出对话框 带有一个图片以及文字内容
     */
    public static void openImageDialog(boolean isCanCancel, String inputTitle, int imageId, Activity mActivity) {

        openMessageDialog(isCanCancel, null, null, inputTitle, null, null, false, null, imageId, mActivity);
    }

    /**
     * Callback pair for input dialogs: setDialogContent gets the typed text, or null on cancel,
     * and setDissmiss follows when the dialog closes.
     */
    public interface OnInputListener {

        void setDialogContent(String s);

        void setDissmiss();
    }
}
