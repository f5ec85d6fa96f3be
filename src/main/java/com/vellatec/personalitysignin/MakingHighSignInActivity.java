/*
 * Builds a decorative signature image: text is laid over a background picture, either as a single
 * block when it contains Latin letters or split into vertical columns of characters. The text
 * starts as a hint string and is replaced by the result from PublishSentenceActivity. The
 * background is replaced by the first picker result, loaded with Glide. The save buttons check the
 * user through commonBusiness, capture the drawing cache of either the whole content area as JPEG
 * or only the text layout as PNG, write it to the app cache path, send an update broadcast and
 * call saveImageToPhoto.
 */
package com.vellatec.personalitysignin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.personalitysignin.base.BaseHaveTopBackActivity;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.util.BitmapUtils;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakingHighSignInActivity extends BaseHaveTopBackActivity {
    @ViewInject(R.id.rlSignInContent)
    private RelativeLayout rlSignInContent;
    @ViewInject(R.id.llSignInWordContent)
    private LinearLayout llSignInWordContent;
    @ViewInject(R.id.saveCreatePersonalWordImage)
    private Button saveCreatePersonalWordImage;
    @ViewInject(R.id.saveCreatePersonalWord)
    private Button saveCreatePersonalWord;
    @ViewInject(R.id.selectedBgCreatePersonalWord)
    private Button selectedBgCreatePersonalWord;
    @ViewInject(R.id.ivSignInBg)
    private ImageView ivSignInBg;

    @ViewInject(R.id.selectedBgCreatePersonalWordInput)
    private Button selectedBgCreatePersonalWordInput;

    /**
     * Collects each column string built in structureSentenceView.
     */
    private ArrayList<String> mSignInList = new ArrayList<String>();
    /**
     * The text currently shown, which structureSentenceView lays out.
     */
    private String makeingWord;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.making_high_sign_in_view);
        initView();
    }

    private void initView() {
        initBack();
        titleView.setText("" + resources.getString(R.string.createPersonalWordImage));
        setTitleBg(resources.getColor(R.color.cool_black));
        makeingWord = resources.getString(R.string.createPersonalWordImageHint);
        ivSignInBg.setImageResource(R.drawable.girl_bg_0);
        // A semi-transparent tint behind the text. createImageBgView removes it during capture and
        // restores it afterwards.
        llSignInWordContent.setBackgroundColor(resources.getColor(R.color.black_transparent_39));

        structureSentenceView(makeingWord);
    }

    /**
     * Binds all four button ids to this handler.
     */
    @OnClick({R.id.saveCreatePersonalWord, R.id.saveCreatePersonalWordImage, R.id.selectedBgCreatePersonalWordInput, R.id.selectedBgCreatePersonalWord})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveCreatePersonalWord:
                createImageBgView(false);
                break;
            case R.id.saveCreatePersonalWordImage:
                createImageBgView(true);
                break;
            case R.id.selectedBgCreatePersonalWordInput:
                Intent intent = new Intent(mActivity, PublishSentenceActivity.class);
                // The result comes back under REQUEST_CODE_ADD_WORD and replaces the text.
                startActivityForResult(intent, REQUEST_CODE_ADD_WORD);
                break;
            case R.id.selectedBgCreatePersonalWord:
                //选择背景图前校验用户
                if (commonBusiness.verificationUser(resources.getString(R.string.vip_must_tip))) {
                    pageJumpUtils.selectedImage(mActivity, REQUEST_SELECTED_IMAGE);
                }
                break;
        }
    }

    private void createImageBgView(boolean isSignLong) {
        // Saving is gated by the same user verification, with a different hint.
        if (!commonBusiness.verificationUser(resources.getString(R.string.vip_create_tip))) {
            return;
        }
        // isSignLong true captures rlSignInContent, background included, as JPEG. false captures
        // only the text layout as PNG.
        View view = rlSignInContent;
        if (!isSignLong) {
            view = llSignInWordContent;
        }
        llSignInWordContent.setBackgroundColor(resources.getColor(R.color.transparent));
        try {
            view.setDrawingCacheEnabled(true);
            // getDrawingCache can return null, which is reported as a save failure.
            Bitmap bgBitmap = view.getDrawingCache();
            if (null != bgBitmap) {
                String path = ApplicationCache.getAppCachePath();
                // File names are yljt_ followed by the current milliseconds, so each save gets a
                // new file.
                String time = "yljt_" + System.currentTimeMillis();
                String saveBmp = "";
                if (isSignLong) {
                    saveBmp = BitmapUtils.SaveBitmap(bgBitmap, path, time + ".jpg");
                } else {
                    saveBmp = BitmapUtils.SaveBitmapPng(bgBitmap, path, time + ".png");
                }
                LogUtil.e("Face", "saveCreatePersonalWordImage" + saveBmp);
                // An empty returned path is treated as a failed write.
                if (StringUtil.IsNotEmpty(saveBmp)) {
                    view.setDrawingCacheEnabled(false);
                    Intent intentUpdate = new Intent(); // 创建Intent对象
                    intentUpdate.setAction("my.action.APPWIDGET_UPDATE");
                    mActivity.sendBroadcast(intentUpdate); // 发送更新广播
                    saveImageToPhoto(saveBmp);
                } else {
                    LDialog.openMessageDialog("保存失败，请检查SD卡是否可用!", mActivity);
                }
            } else {
                LDialog.openMessageDialog("保存失败，请检查SD卡是否可用!", mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LDialog.openMessageDialog("保存失败，请检查SD卡是否可用!", mActivity);
        }
        // Runs on every path, so the drawing cache is turned off even after an exception.
        view.setDrawingCacheEnabled(false);
        llSignInWordContent.setBackgroundColor(resources.getColor(R.color.black_transparent_39));
    }

    private void structureSentenceView(String sign) {
        // Example: a width of 1080 gives size 36, and a width of 480 gives 16, which is raised to
        // the floor of 20.
        int width = resources.getDisplayMetrics().widthPixels;
        int size = width / 30;
        if (size <= 20) {
            size = 20;
        }
        if (StringUtil.IsNotEmpty(sign)) {
            llSignInWordContent.removeAllViews();
            // Any ASCII letter anywhere sends the whole text into a single TextView without
            // splitting.
            Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
            Matcher matcher = pattern.matcher(sign);
            if (matcher.find()) {
                addTextToLayout(sign, size);
            } else {
                // Otherwise the text is trimmed and newlines are removed, then it is cut into
                // columns of COLUMNS_SENTENCE_LENGTH characters. For instance, 16 characters with
                // a column length of 7 give 2 full columns plus one for the remainder: 7, 7 and 2
                // characters.
                sign = sign.trim().replace("\n", "");
                int len = sign.length();
                int columnCount = len / COLUMNS_SENTENCE_LENGTH;
                if (len % COLUMNS_SENTENCE_LENGTH != 0) {
                    columnCount++;
                }
                for (int i = 0; i < columnCount; i++) {
                    String next = "";
                    // The last column runs to the end of the text and takes the remainder.
                    if (i == columnCount - 1) {
                        next = sign.substring(COLUMNS_SENTENCE_LENGTH * i, len);
                    } else
                        next = sign.substring(COLUMNS_SENTENCE_LENGTH * i, COLUMNS_SENTENCE_LENGTH * (i + 1));
                    int nextLen = next.length();
                    String show = "";
                    // A newline after each character stacks the column vertically.
                    for (int s = 0; s < nextLen; s++) {
                        show += next.substring(s, s + 1) + "\n";
                    }
                    mSignInList.add(show);
                    addTextToLayout(show, size);
                }
            }
        }
    }

    /**
     * Each TextView has zero width and weight 1, so the columns share the layout width equally.
     */
    private void addTextToLayout(String sign, int size) {
        TextView tvContent = new TextView(mActivity);
        tvContent.setText(sign);
        tvContent.setTextSize(size);
        tvContent.setTextColor(resources.getColor(R.color.white));
        // Adds 6 px of extra spacing on top of a 1.5 line-spacing multiplier.
        tvContent.setLineSpacing(6, 1.5f);
        tvContent.setTypeface(application.usingFontStyle);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        tvContent.setLayoutParams(params);
        llSignInWordContent.addView(tvContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SELECTED_IMAGE://select background image
                    ArrayList<String> imageList = data.getStringArrayListExtra("picker_result");
                    // Only the first picked path is used.
                    if (imageList != null && imageList.size() > 0) {
                        String imageFullUrl = imageList.get(0);
                        Glide.with(mActivity).load(imageFullUrl).into(ivSignInBg);
                    }
                    break;
                case REQUEST_CODE_ADD_WORD:
                    // structureSentenceView removes the old views before laying out the new text,
                    // but it does nothing when the text is empty.
                    makeingWord = data.getStringExtra("add_word_tag");
                    structureSentenceView(makeingWord);
                    break;
            }
        }
    }

}
