/*
 * Shows the about screen: the app name followed by its version name, plus tappable entries. They
 * call AppInstallationUtil.pingjiaMyApp, open an email chooser, open two pages in the in-app H5
 * view, or go to PayActivity. addViewIntoContent inflates the layout, then initViews looks up the
 * views and attaches one shared click listener that dispatches on view id. onResume and onPause
 * report page start and end to Umeng analytics.
 */
package com.vellatec.personalitysignin;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.platform.util.PkgUtil;
import com.vellatec.platform.utils.AppInstallationUtil;

public class AboutUsActivity extends BaseHaveTopBackActivity {

	private TextView appNameText;  //关于软件
	private TextView contactText;
	private TextView evaluationText;  //评价
	private TextView teamworkText;    //合作
	private TextView homeText;  					// 首页
	private TextView tiebaText;    //贴吧
	private TextView supportText;  //赞助
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.about_us_evaluation:  //评价
                AppInstallationUtil.pingjiaMyApp(mActivity);
				break;			
			case R.id.about_us_teamwork:  //合作
				// The same one-address array fills both To and CC, and the message/rfc822 type
				// limits the chooser to apps that handle email.
				String[] receivers = new String[] { "contact@mail.example" };
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("message/rfc822");
				email.putExtra(Intent.EXTRA_EMAIL, receivers);
				email.putExtra(Intent.EXTRA_CC, receivers);
				email.putExtra(Intent.EXTRA_SUBJECT, "主题");
				email.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
				startActivity(Intent.createChooser(email, "请选择邮件类应用"));
				break;
			case R.id.about_us_home:  //首页
				pageJumpUtils.jumpToH5Web("http://homepage.example/", resources.getString(R.string.about_us_home) + "");
				break;
			case R.id.about_us_tieba: //贴吧
				pageJumpUtils.jumpToH5Web("http://tieba.baidu.com/f?kw=%E4%B8%AA%E6%80%A7%E7%AD%BE%E5%90%8D%E5%A4%A7%E5%B8%88", resources.getString(R.string.about_us_tieba) + "");
				break;
			case R.id.about_us_freedom_support_us: //赞助
				goActivity(PayActivity.class);
				break;
			}
		}
	};

	@Override
	public void addViewIntoContent() {
		addView(R.layout.about_layout);
		initBack();
        initViews();
	}

	private void initViews(){
		appNameText = (TextView)findViewById(R.id.about_name);
		contactText = (TextView)findViewById(R.id.about_us_contact);
		evaluationText = (TextView)findViewById(R.id.about_us_evaluation);
		teamworkText = (TextView)findViewById(R.id.about_us_teamwork);
        homeText = (TextView)findViewById(R.id.about_us_home);
        tiebaText = (TextView)findViewById(R.id.about_us_tieba);
		supportText = (TextView)findViewById(R.id.about_us_freedom_support_us);
		evaluationText.setOnClickListener(clickListener);
		teamworkText.setOnClickListener(clickListener);
		homeText.setOnClickListener(clickListener);
		tiebaText.setOnClickListener(clickListener);
		supportText.setOnClickListener(clickListener);
		
		// Name and version are joined with nothing between them, so the version digits follow the
		// app name directly.
		appNameText.setText(resources.getString(R.string.app_name)+""+PkgUtil.getAppVersionName(mActivity));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is tracked under the activity's simple class name; onPause ends it under the
		// same name, so the two calls must stay paired.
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
