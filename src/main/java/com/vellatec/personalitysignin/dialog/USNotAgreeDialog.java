/*
 * Offers confirm and cancel buttons plus two links that open in-app web pages for the privacy
 * policy and the registration agreement. Ins() lazily creates one shared instance with
 * double-checked locking, so the listener passed to showDialog is stored on that instance and a
 * later call replaces it. Each show builds a fresh PageJumpUtils for the current context and
 * re-inflates the layout via init. The cancel button calls onSelectRight and the ok button
 * onSelectLeft, each then closing the dialog, while link taps leave it open. It is made
 * non-cancelable, so back presses and outside taps do not dismiss it.
 */
package com.vellatec.personalitysignin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.common.PageJumpUtils;
import com.vellatec.platform.widget.dailog.BaseDialog;

/**
 * description:第一次进入App时不同意用户相关协议
 */
public class USNotAgreeDialog extends BaseDialog {
    /**
     * volatile lets other threads see a fully built instance after the unsynchronized first null
     * check.
     */
    private static volatile USNotAgreeDialog instance = null;
    private PageJumpUtils pageJumpUtils;
    private OnSelectedListener onSelectedListener;

    /**
     * Private so that Ins() is the only way to get an instance.
     */
    private USNotAgreeDialog() {
    }

    public static USNotAgreeDialog Ins() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (USNotAgreeDialog.class) {
                if (instance == null) {
                    instance = new USNotAgreeDialog();
                }
            }
        }
        return instance;
    }

    public void showDialog(Context mContext, OnSelectedListener onSelectedListener) {
        setOnSelectedListener(onSelectedListener);
        showDialog(mContext);
    }

    @Override
    public void showDialog(final Context mContext) {
        // Built before the listener can run and bound to this show's context, since the instance
        // outlives any one screen.
        pageJumpUtils = new PageJumpUtils(mContext);
        init(mContext, R.layout.us_first_not_agree_dialog);
        final Button cancelView = alertDialog.findViewById(R.id.cancelView);
        final Button okView = alertDialog.findViewById(R.id.okView);
        TextView tvFirstAgreeYSZC = alertDialog.findViewById(R.id.tvFirstAgreeYSZC);
        TextView tvFirstAgreeZCXY = alertDialog.findViewById(R.id.tvFirstAgreeZCXY);
        final TextView tvDialogTitle = alertDialog.findViewById(R.id.dialog_title);
        final TextView tvDialogContent = alertDialog.findViewById(R.id.dialog_content);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch is by view id, so the four views bound below share one listener.
                switch (v.getId()) {
                    case R.id.cancelView:
                        if (null != onSelectedListener) {
                            onSelectedListener.onSelectRight();
                        }
                        closeLDialog();
                        break;
                    case R.id.okView:
                        if (null != onSelectedListener) {
                            onSelectedListener.onSelectLeft();
                        }
                        closeLDialog();
                        break;
                    case R.id.tvFirstAgreeYSZC:
                        // Link taps open the page with the given title and keep the dialog
                        // showing.
                        pageJumpUtils.jumpToH5Web("http://www.app-pages.example/AppHtml/gxqmdsAppYsclV.html", "隐私政策");
                        break;
                    case R.id.tvFirstAgreeZCXY:
                        pageJumpUtils.jumpToH5Web("http://www.app-pages.example/AppHtml/gxqmdsAppYhzcxyV.html", "注册协议");
                        break;
                }

            }
        };
        tvFirstAgreeYSZC.setOnClickListener(listener);
        tvFirstAgreeZCXY.setOnClickListener(listener);
        cancelView.setOnClickListener(listener);
        okView.setOnClickListener(listener);
        // Applied after init so it affects the dialog just created.
        alertDialog.setCancelable(false);
        showDialog();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        //取消
        void onSelectRight();

        //确定
        void onSelectLeft();
    }
}
