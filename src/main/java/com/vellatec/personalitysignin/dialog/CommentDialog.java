/*
 * Collects a comment from a text field and checks it when the confirm view is tapped, before
 * handing it to a registered listener and closing. The checks run in order: empty input,
 * whitespace-only input, trimmed text shorter than a third of the raw text, then trimmed text
 * longer than maxPublicNumber. Each failure shows a long toast and returns early, so the dialog
 * stays open for editing. Only when every check passes is the listener, if one is set, called and
 * the dialog closed.
 */
package com.vellatec.personalitysignin.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatec.personalitysignin.R;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.BaseDialog;

public class CommentDialog extends BaseDialog {

    public OnCommentListener onCommentListener;
    /**
     * Upper bound in characters, compared against the trimmed length.
     */
    public static final int maxPublicNumber = 180;

    @Override
    public void showDialog(final Context mContext) {
        init(mContext,R.layout.dialog_comment);
        final EditText dailog_input_content =  alertDialog.findViewById(R.id.dailog_input_content);
        final TextView okView =  alertDialog.findViewById(R.id.okView);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == okView) {
                    String comment = dailog_input_content.getText().toString();
                    String trimmedComment;
                    if (TextUtils.isEmpty(comment)) {
                        AlertUtil.showLong(mContext, "\u8BF7\u8F93\u5165\u8BC4\u8BBA\u5185\u5BB9!");
                        return;
                    } else {
                        trimmedComment = comment.trim();
                        if (TextUtils.isEmpty(trimmedComment)) {
                            AlertUtil.showLong(mContext, "\u8BF7\u4E0D\u8981\u8F93\u5165\u7A7A\u683C!");
                            return;
                        } else if(trimmedComment.length() < comment.length() / 3) {
                            AlertUtil.showLong(mContext, "\u8BF7\u4E0D\u8981\u8F93\u5165\u8FC7\u591A\u7684\u7A7A\u683C!");
                            return;
                        }
                    }
                    // length() counts UTF-16 units, so each Chinese character counts as one.
                    if (trimmedComment.length() > maxPublicNumber) {
                        AlertUtil.showLong(mContext,"评论输入超过"+maxPublicNumber+"字!");
                        return;
                    }
                    if (onCommentListener != null) {
                        // The listener gets the raw field text, surrounding spaces included, not
                        // trimmedComment.
                        onCommentListener.setComment(dailog_input_content.getText().toString());
                    }
                    closeLDialog();
                }
            }
        };
        okView.setOnClickListener(onClickListener);
        okView.setOnClickListener(onClickListener);
        showDialog();
    }

    public interface OnCommentListener{
        void setComment(String comment);
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }
}
