/*
 * Feedback page that checks the typed opinion and contact text, then saves them as a FeedBackInfo
 * record through Bmob. The submit button is disabled while a save is pending and re-enabled on
 * either outcome. On success both fields are cleared.
 */
package com.vellatec.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.entity.FeedBackInfo;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.StringOperationUtil;

/**
 * 功能:反馈页面
 */
public class USFeedBackActivity extends ABaseActivity {

    private  Button feedback_submit;
    private  EditText feedback_contact;
    private  EditText feedback_input;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_feed_back);
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.feedback_title));

        // Views are looked up after addView inflates the layout. The onClickListner field is
        // already set by field initialization when this runs.
        feedback_input = (EditText) findViewById(R.id.feedback_input);
        feedback_contact = (EditText) findViewById(R.id.feedback_contact);
        feedback_submit = (Button) findViewById(R.id.feedback_submit);
        feedback_submit.setOnClickListener(onClickListner);

    }


    View.OnClickListener onClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.feedback_submit) {

                String input = feedback_input.getText().toString();
                String contact = feedback_contact.getText().toString();


                // Each text needs at least 3 characters: "ok" (2) is rejected with the
                // too-few-words message, while "abc" passes. The opinion is checked before the
                // contact.
                if (StringOperationUtil.IsNotEmpty(input) && input.length() > 2) {


                    if (StringOperationUtil.IsNotEmpty(contact) && contact.length() > 2) {
                        // Disabled before the asynchronous save so repeated taps cannot send
                        // duplicates; both branches of done re-enable it.
                        feedback_submit.setEnabled(false);

                        FeedBackInfo feedBackInfo = new FeedBackInfo();
                        // The imei field receives the logged-in user's object id; with no user, it
                        // is not set.
                        if (ApplicationLL.instance.getLoginUser() != null) {
                            feedBackInfo.imei = ApplicationLL.instance.getLoginUser().getObjectId();
                        }
                        feedBackInfo.content = input;
                        feedBackInfo.contact = contact + "";

                        feedBackInfo.save(new SaveListener<Object>() {
                            @Override
                            public void done(Object o, BmobException e) {
                                // Only success clears the fields, so a failed submit keeps the
                                // text for another try.
                                if (e == null)//保存成功
                                {
                                    AlertUtil.showLong(mActivity, "" + resources.getString(R.string.feedback_tip));
                                    feedback_input.setText("");
                                    feedback_contact.setText("");
                                    feedback_submit.setEnabled(true);
                                } else {
                                    AlertUtil.showLong(mActivity, "" + resources.getString(R.string.failed_to_submit));
                                    feedback_submit.setEnabled(true);
                                }
                            }
                        });


                    } else {
                        AlertUtil.showLong(mActivity, "请留下您的联系方式:方便我们及时处理反馈(QQ,微信)!");
                    }
                } else {
                    AlertUtil.showLong(mActivity, "意见内容字数太少!");
                }
            }
        }
    };


}
