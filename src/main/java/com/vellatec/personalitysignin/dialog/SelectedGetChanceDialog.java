/*
 * Shows a message with one or two submit buttons and reports the tapped one as a mode number.
 * Callers pass the message and a type through the three-argument showDialog, which stores them
 * before the shared display flow reads them. Type 1 hides the second button so only mode 0 can be
 * chosen; any other type shows both. A tap passes 0 or 1 to the listener when one is set and then
 * always closes the dialog.
 */
package com.vellatec.personalitysignin.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatec.personalitysignin.R;
import com.vellatec.platform.widget.dailog.BaseDialog;

/**
 * description:选择获取次数模式的dialog
 */
public class SelectedGetChanceDialog extends BaseDialog {
    /**
     * Null or empty content keeps the layout's own text.
     */
    private String content;
    /**
     * The default of 0 shows both buttons when the one-argument showDialog is called directly.
     */
    private int mType = 0;
    public OnSelectedMode onSelectedMode;

    public void showDialog(Context context, String content, int type) {
        this.content = content;
        this.mType = type;
        showDialog(context);
    }

    @Override
    public void showDialog(final Context mContext) {
        init(mContext,R.layout.activity_free_get_chance_select_dialog);
        final Button btnSubmit0 = alertDialog.findViewById(R.id.btnSubmit0);
        final Button btnSubmit1 = alertDialog.findViewById(R.id.btnSubmit1);
        final TextView tvDialogTitle = alertDialog.findViewById(R.id.dialog_title);
        final TextView tvDialogContent = alertDialog.findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(content)) {
            tvDialogContent.setText(content);
        }
        // Both branches set the first button visible, so a reused layout never leaves it hidden.
        if (mType == 1) {
            btnSubmit0.setVisibility(View.VISIBLE);
            btnSubmit1.setVisibility(View.GONE);
        } else {
            btnSubmit0.setVisibility(View.VISIBLE);
            btnSubmit1.setVisibility(View.VISIBLE);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnSubmit0) {
                    if (null != onSelectedMode) {
                        // Mode 0 always comes from the first button, whatever the type.
                        onSelectedMode.setMode(0);
                    }
                    closeLDialog();
                } else if (v == btnSubmit1) {
                    if (null != onSelectedMode) {
                        onSelectedMode.setMode(1);
                    }
                    closeLDialog();
                }
            }
        };
        btnSubmit0.setOnClickListener(listener);
        btnSubmit1.setOnClickListener(listener);
        showDialog();
    }

    public interface OnSelectedMode {
        void setMode(int mode);
    }

    public void setOnSelectedMode(OnSelectedMode onSelectedMode) {
        this.onSelectedMode = onSelectedMode;
    }
}
