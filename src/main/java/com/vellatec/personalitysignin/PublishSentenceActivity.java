/*
 * Lets the user type a sentence to share and returns it to the calling activity through setResult.
 * The cancel image finishes with RESULT_CANCELED. The confirm image runs a chain of checks and,
 * only when all pass, finishes with RESULT_OK and puts the text under the "add_word_tag" extra.
 * Any failed check shows a message and leaves the screen open.
 */
package com.vellatec.personalitysignin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.personalitysignin.common.AQFilter;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

public class PublishSentenceActivity extends ABaseActivity {

    @ViewInject(R.id.ivAddCancel)
    private ImageView ivAddCancel;// 取消
    @ViewInject(R.id.etAddWord)
    private EditText etAddWord;// 标签输入
    @ViewInject(R.id.ivAddSure)
    private ImageView ivAddSure;// 确定

    /**
     * Upper bound on the shared text's length in chars. It is tested after the sensitive-word
     * check, so a long text that contains a sensitive word gets the sensitive-word message first.
     */
    public static final int maxPublicSentenceNumber = 234;// 标签输入最大字符

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_publish_sentence);
    }

    @OnClick({R.id.ivAddCancel, R.id.ivAddSure})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ivAddSure:
                // The checks run in a fixed order: forbidden-use flag, login, empty, shorter than
                // 10, sensitive words, longer than maxPublicSentenceNumber. The first one to fail
                // returns with no result set. checkIsForbideUse shows its own dialog when it
                // returns true.
                if (checkIsForbideUse())
                    return;
                if (!ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity))
                    return;
                String word = etAddWord.getText().toString();
                if (TextUtils.isEmpty(word)) {
                    AlertUtil.showShort(mActivity, resources.getString(R.string.input_hint));
                    return;
                }
                // String.length counts UTF-16 chars, so a 9-char text is refused here and a
                // 10-char text goes on to the next check.
                if (word.length() < 10) {
                    AlertUtil.showShort(mActivity, "分享内容不得少于10个字!");
                    return;
                }
                if (AQFilter.isHasSensitiveWord(word)) {
                    AlertUtil.showShort(mActivity, "分享内容不得含有敏感词汇!");
                    return;
                }
                if (word.length() > maxPublicSentenceNumber) {
                    AlertUtil.showLong(mActivity, "分享内容不得超过" + maxPublicSentenceNumber + "个字!");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("add_word_tag", word);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
