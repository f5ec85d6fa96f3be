/*
 * Bottom-anchored sheet offering two operations and a cancel icon. Tapping either text view
 * reports its index to the registered listener, if any, and closes; the cancel icon closes without
 * any callback. A dialog with no listener set still closes on every tap.
 */
package com.vellatec.personalitysignin.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.personalitysignin.R;
import com.vellatec.platform.widget.dailog.BaseDialog;

public class MainOpearationDialog extends BaseDialog {

    public OnOpearationSelect onOpearationSelect;

    @Override
    public void showDialog(final Context mContext) {
        init(mContext, R.layout.dialog_selected_publish_type);
        // alertDialogWindow comes from init, so the gravity can only be set after it.
        alertDialogWindow.setGravity(Gravity.BOTTOM);
        final ImageView ivCancel = (ImageView) alertDialog.findViewById(R.id.ivCancel);
        final TextView tvOpearation0 = (TextView) alertDialog.findViewById(R.id.tvOpearation0);
        final TextView tvOpearation1 = (TextView) alertDialog.findViewById(R.id.tvOpearation1);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == ivCancel) {
                    closeLDialog();
                } else if (v == tvOpearation0) {
                    if (onOpearationSelect != null) {
                        onOpearationSelect.setSelectIndex(0);
                    }
                    closeLDialog();
                } else if (v == tvOpearation1) {
                    if (onOpearationSelect != null) {
                        onOpearationSelect.setSelectIndex(1);
                    }
                    closeLDialog();
                }
            }
        };
        tvOpearation0.setOnClickListener(listener);
        tvOpearation1.setOnClickListener(listener);
        ivCancel.setOnClickListener(listener);
        showDialog();
    }


    /**
     * Receives 0 for the first text view and 1 for the second.
     */
    public interface OnOpearationSelect {
        void setSelectIndex(int selectIndex);
    }

    public void setOnOpearationSelect(OnOpearationSelect onOpearationSelect) {
        this.onOpearationSelect = onOpearationSelect;
    }
}
