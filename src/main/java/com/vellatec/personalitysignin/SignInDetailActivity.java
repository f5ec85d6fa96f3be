/*
 * Shows one signature sentence full screen. The sentence bean arrives as a serializable intent
 * extra; its author becomes the title, and its text is laid out in a content layout over a fixed
 * background. addViewIntoContent inflates the layout and then runs initView, so the views exist
 * before showSentence adds text views to them. A sentence with any Latin letter goes into one
 * horizontal text view; any other sentence is cut into vertical columns with one character per
 * line. The top-right button shares the sentence, and page timing is reported on resume and pause.
 */
package com.vellatec.personalitysignin;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.AdHelper;
import com.umeng.analytics.MobclickAgent;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.share.ShareHelper;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 签名详情
 */
public class SignInDetailActivity extends BaseHaveTopBackActivity {

    private LinearLayout bgLayout;
    private LinearLayout contentLayout;
    private PersonalSentence personalSignBean;
    private ArrayList<String> sentenceList = new ArrayList<String>();

    @Override
    public void addViewIntoContent() {
        addView(R.layout.sign_in_detail_view);
        initView();
    }

	/**
	 * 初始化布局
	 */
    private void initView() {
    	initBack();
    	
        rightLayout.setVisibility(View.VISIBLE);
        rightView.setText("分享");
        setTitleBg(resources.getColor(R.color.cool_black));
        bgLayout = (LinearLayout)findViewById(R.id.sign_in_content_layout_bg);
        contentLayout = (LinearLayout)findViewById(R.id.sign_in_content_layout);
        Intent intent = getIntent();
        if(intent!=null){
        	personalSignBean = (PersonalSentence)intent.getSerializableExtra("key_sign_in_bean");
        }
        bgLayout.setBackgroundResource(R.drawable.girl_bg_0);
        contentLayout.setBackgroundColor(resources.getColor(R.color.black_transparent_39));
        if(personalSignBean!=null){
        	titleView.setText(""+personalSignBean.author);
        	showSentence(""+personalSignBean.sentence);
		}
        // 非会员时约五分之一的概率展示广告
        int number = (int)(Math.random()*100);
        // number runs from 0 to 99, and 20 of those values are multiples of 5, so randNum is 0 on
        // one open in five; the ad also needs ads switched on and either no user or a non-VIP
        // user.
        int randNum = number%5;
        if ((randNum == 0) && (SystemConst.currentUser == null || !SystemConst.currentUser.isVip) && (SystemConst.adIsOpen)) {
			new AdHelper(mActivity).show();
		}
        rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a bean from the intent there is nothing to share.
				if (personalSignBean == null) {
					return;
				}
				ShareHelper.share(resources.getString(R.string.shared_tip)+"",
						mActivity,personalSignBean.sentence+"");
			}
		});
    }
    
	private void showSentence(String data) {
		int width = resources.getDisplayMetrics().widthPixels;
		// Text size scales with screen width but never drops below 20: a 480px-wide screen gives
		// 16, which is raised to 20, while a 1080px-wide screen gives 36.
		int textSize = width /30;
		textSize = textSize <=20?20:textSize;
		if(StringUtil.IsNotEmpty(data)){
			//正则表达式判断是否含英文字母
			Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
			Matcher matcher = pattern.matcher(data);
			// find succeeds when a single ASCII letter appears anywhere, so a Chinese sentence
			// holding one English word also goes to the single horizontal view.
			boolean isEnglish = matcher.find();
			if (isEnglish) {
				addTextView(data,textSize);
			}else{
				// Newlines are removed after trim, so only the column split decides the line
				// breaks; a whitespace-only sentence passes the empty check but leaves text empty,
				// columnCount 0 and no views added.
				String text = data.trim().replace("\n", "");
				
				// 每列最多8个字，竖排显示
				int totalSize = text.length();
				int perSize = COLUMNS_SENTENCE_LENGTH;
				int columnCount = (totalSize/perSize);
				int remainder     = (totalSize%perSize);
				// Rounds up so that a short last column is kept: with a column length of 8, a
				// 10-character text gives 1 full column and remainder 2, so 2 columns, cut at 0 to
				// 8 and 8 to 10.
				columnCount = (remainder==0?columnCount:columnCount+1);
				for(int index=0;index<columnCount;index++){
					String str = null;
					if(index==columnCount-1){
						str = text.substring(index*perSize, totalSize);
					}else{
						str = text.substring(index*perSize, (index+1)*perSize);
					}
					int charIndex = 0;
					int len = str.length();
					String oneText = "";
					// Each character is followed by a newline, so the column ab becomes a,
					// newline, b, newline, and the TextView draws it top to bottom.
					while (charIndex<len) {
						String nowStr = str.substring(charIndex, charIndex+1);
						charIndex++;
						oneText +=nowStr+"\n";
					}
					sentenceList.add(oneText);
					addTextView(oneText,textSize);
				}
			}
		}
	}
	
	private void addTextView(String text,int textSize){
		TextView lastTextView = new TextView(mActivity);
		lastTextView.setText(text);
		lastTextView.setTextSize(textSize);
		lastTextView.setTextColor(resources.getColor(R.color.white));
		lastTextView.setLineSpacing(6, 1.5f);
		lastTextView.setTypeface(application.usingFontStyle);
		lastTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Zero size with weight 1 makes the added column views share the layout's space equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lastTextView.setLayoutParams(lp);
		contentLayout.addView(lastTextView);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and onResume here pair with page end and onPause below, keyed by the same
		// simple class name.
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
