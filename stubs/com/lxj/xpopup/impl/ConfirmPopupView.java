// Stand-in for the XPopup library: the confirm popup as a plain AlertDialog (确定 calls onConfirm, 取消 just closes).
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.R;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView {
    private final AlertDialog dialog;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, final OnConfirmListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("确定", (d, which) -> listener.onConfirm())
                .create();
    }

    public ConfirmPopupView show() {
        dialog.show();
        return this;
    }
}
