/*
 * Collects feedback text and an optional contact, and saves them as a FeedBackInfo through Bmob
 * together with the device's IMEI and phone number. The submit click validates the text and
 * disables the button. The asynchronous save callback re-enables it however the save ends.
 */
package com.vellatec.personalitysignin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.umeng.analytics.MobclickAgent;
import com.vellatec.entity.FeedBackInfo;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;

public class FeedBackActivity extends BaseHaveTopBackActivity {

	private EditText inputText; // 意见内容
	private EditText contactText; // 联系方式
	private Button submitButton; // 提交按钮

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feedback_submit:
				String inputS = inputText.getText().toString();
				String contactS =  contactText.getText().toString();	
				// Rejects text that StringUtil reports as empty or that has at most two
				// characters: a two-character entry is refused, a three-character one is accepted.
				if (!StringUtil.IsNotEmpty(inputS) || inputS.length() <= 2) {
					AlertUtil.showLong(mActivity,
							"意见内容字数太少!");
				} else {
					// Disabled before the save starts so a second tap cannot send a duplicate
					// record while the first is in flight.
					submitButton.setEnabled(false);
					FeedBackInfo info = new FeedBackInfo();
					info.imei = DevicesUtil.getIMEI(mActivity);
					info.phoneNumber = DevicesUtil.getPhoneNum(mActivity);
					info.content = inputS;
					info.contact = contactS + "";
					info.save(new SaveListener() {
						@Override
						public void done(Object result, BmobException e) {
								// Only a successful save clears both fields; on failure the text
								// stays so the user can submit again.
								if (e == null) {
									AlertUtil.showLong(mActivity,
											resources.getString(R.string.feedback_tip)+"");
									inputText.setText("");
									contactText.setText("");
									submitButton.setEnabled(true);
								}else{
									AlertUtil.showLong(mActivity,
											resources.getString(R.string.failed_to_submit)+"");
									submitButton.setEnabled(true);
								}
						}
					});
				}
				break;
			}

		}
	};

	@Override
	public void addViewIntoContent() {
		// The views are looked up only after addView has inflated the layout that contains them.
		addView(R.layout.activity_feed_back);
		initBack();
		titleView.setText(resources.getString(R.string.feedback_title));
		inputText = (EditText) findViewById(R.id.feedback_input);
		contactText = (EditText) findViewById(R.id.feedback_contact);
		submitButton = (Button) findViewById(R.id.feedback_submit);
		submitButton.setOnClickListener(clickListener);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mActivity.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mActivity.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
