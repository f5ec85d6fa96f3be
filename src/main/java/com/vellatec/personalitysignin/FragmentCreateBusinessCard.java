/*
 * Lets the user type a short text, draws it in the chosen font onto a TextView sized to the text
 * length, and saves that TextView's drawing cache as a JPEG. One click listener handles the
 * generate, save and change-font buttons. The generate branch must run first, because it enables
 * the drawing cache and sets the text that the save branch checks for. A successful save writes a
 * PersonalSignin row through the ORM dao, makes the image the current signature, broadcasts a
 * widget refresh and a media scan, and opens a confirmation dialog. Changing the font switches the
 * main ViewPager to its second page.
 */
package com.vellatec.personalitysignin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.vellatec.entity.PersonalSignin;
import com.vellatec.personalitysignin.base.ABaseFragment;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.util.BitmapUtils;
import com.vellatec.platform.util.CacheM;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.util.TimeConversion;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SDCardUtils;
import com.vellatec.platform.widget.dailog.LDialog;

import java.io.File;

public class FragmentCreateBusinessCard extends ABaseFragment{
    private EditText input_your_word_edit;
    private Button create_personality_word;
    private Button save_create_personality_img;
    private TextView create_personality_font_style;
    private TextView create_personality_change_font_style;
    private TextView input_word_to_draw_text;
    @Override
    public int getContentView() {
        return R.layout.fragment_create_business_card;
    }

    @Override
    public void initContentView(View contentView) {
        input_your_word_edit = (EditText) contentView.findViewById(R.id.input_your_word_edit);
        create_personality_word = (Button) contentView.findViewById(R.id.create_personality_word);
        save_create_personality_img = (Button) contentView.findViewById(R.id.save_create_personality_img);
        create_personality_font_style = (TextView) contentView.findViewById(R.id.create_personality_font_style);
        create_personality_change_font_style = (TextView) contentView.findViewById(R.id.create_personality_change_font_style);
        input_word_to_draw_text = (TextView) contentView.findViewById(R.id.input_word_to_draw_text);

        // All the buttons share one listener that branches on the clicked view's id.
        create_personality_word.setOnClickListener(onClickListner);
        save_create_personality_img.setOnClickListener(onClickListner);
        create_personality_font_style.setOnClickListener(onClickListner);
        create_personality_change_font_style.setOnClickListener(onClickListner);
        // Shows the current font name at once, so the label matches the font that will be used
        // when the text is drawn.
        refreshNewFontStyle();
    }

    View.OnClickListener onClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.create_personality_word://点击生成自己的个性签名
                    final String inputWord = input_your_word_edit.getText().toString();
                    if (StringUtil.IsNotEmpty(inputWord)) {
                        int length = inputWord.length();
                        int inputTotalWordNumber = 0;
                        // VIP users get MAX_SIGIN_LENGTH_VIP characters; everyone else, including
                        // when no user is set, gets MAX_SIGIN_LENGTH. Length counts UTF-16 chars.
                        if (SystemConst.currentUser != null && SystemConst.currentUser.isVip) {
                            inputTotalWordNumber = MAX_SIGIN_LENGTH_VIP;
                        } else {
                            inputTotalWordNumber = MAX_SIGIN_LENGTH;
                        }
                        if (length > inputTotalWordNumber) {
                            // The message depends on which limit was hit, and it tells ordinary
                            // users that VIP allows longer text.
                            if (inputTotalWordNumber == MAX_SIGIN_LENGTH) {
                                AlertUtil.showShort(mActivity, "普通用户只能生成" + inputTotalWordNumber + "个字!成为Vip可享受30字超长生成特权!");
                            } else {
                                AlertUtil.showShort(mActivity, "输入名字不能超过" + inputTotalWordNumber + "个字!");
                            }
                        } else {
                            // Drawing goes ahead only when verificationUser accepts, given the VIP
                            // tip text; otherwise nothing on screen changes.
                            if (!commonBusiness.verificationUser(resources.getString(R.string.vip_create_tip))) {
                                return;
                            }
                            input_word_to_draw_text.setBackgroundResource(R.drawable.picture2);
                            input_word_to_draw_text.setDrawingCacheBackgroundColor(resources.getColor(R.color.white_fefcfe));
                            // The cache is enabled here so the save branch can later read the
                            // rendered bitmap; it is turned off again only after a successful
                            // save.
                            input_word_to_draw_text.setDrawingCacheEnabled(true);
                            input_word_to_draw_text.setTypeface(application.usingFontStyle);
                            DisplayMetrics displayMetrics = DevicesUtil.getDisplayMetrics(mActivity);
                            float basicSize = 622;
                            // Screens wider than 720 px start from 622 × 0.86 = 534.92, which
                            // gives a floor of 53.492; for example, 4 chars then get 534.92 / 8 =
                            // 66.865, above that floor.
                            if (displayMetrics.widthPixels > 720) {
                                basicSize = 622 * 0.86f;
                            }
                            float minTextSize = basicSize / 10;
                            // The size shrinks as the text grows but never goes below minTextSize: a
                            // base of 622 gives 62.2 for 5 chars and stays at 62.2 for 10.
                            float textFontSize = basicSize / (length * 2);
                            float widthSpacing = 0;//字体间隙
                            if (StringUtil.IsNotEmpty(application.fontStyleName)) {
                                // Only this one font gets extra spacing, 1.5 × minTextSize (93.3
                                // for a 622 base), and the spacing is used only in the single-char
                                // case below.
                                if (application.fontStyleName.equals("叶友根疾风草书"))
                                    widthSpacing = (float) (minTextSize * 1.5);
                            }
                            if (textFontSize < minTextSize) {
                                textFontSize = minTextSize;
                            }
                            // A single char would get 311 (622/2) and is cut by minTextSize and the
                            // font spacing, e.g. 311 - 62.2 = 248.8, or 155.5 with the spaced
                            // font.
                            if (length == 1) {
                                textFontSize = textFontSize - minTextSize - widthSpacing;
                            }
                            // setTextSize takes the value in sp, so the drawn size also scales
                            // with the device's font settings.
                            input_word_to_draw_text.setTextSize(textFontSize);
                            input_word_to_draw_text.setText(inputWord);
                            DevicesUtil.closeSoftKeyBoard(mActivity);
                            // The edit box is cleared, so the drawn text now lives only in the
                            // TextView that the save branch reads.
                            input_your_word_edit.setText("");
                        }
                    } else {
                        AlertUtil.showShort(mActivity, "请输入名字!");
                    }
                    break;
                case R.id.save_create_personality_img://保存个性签名
                    try{
                        Bitmap bitmap = input_word_to_draw_text.getDrawingCache();
                        // Saving needs both a bitmap and non-empty text in the drawn view, and
                        // that text is set only by the generate branch.
                        if (bitmap != null && StringUtil.IsNotEmpty(input_word_to_draw_text.getText().toString())) {
                            String cachePath = CacheM.getImageCachePath(mActivity);
                            // The millisecond timestamp keeps file names distinct between saves.
                            String fileName = "yljt_" + System.currentTimeMillis() + ".jpg";
                            // The file goes under DCIM on the SD card when one is available,
                            // otherwise to the app's image cache path.
                            String imagePath = BitmapUtils.SaveBitmap(bitmap, SDCardUtils.isSDCardEnable() ? (SDCardUtils.getSDCardPath() + "DCIM") : cachePath, fileName);
                            Dao dao = ormOpearationDao.getDao(PersonalSignin.class);
                            PersonalSignin personalSignin = new PersonalSignin();
                            personalSignin.createTime = TimeConversion.getSystemAppTimeCN();
                            personalSignin.imagePath = imagePath;
                            LogUtil.e("Face", "" + imagePath);
                            // An empty path from SaveBitmap silently skips the record, the
                            // broadcasts and the dialog.
                            if (StringUtil.IsNotEmpty(personalSignin.imagePath)) {
                                input_word_to_draw_text.setDrawingCacheEnabled(false);
                                application.setCurrentPersonalSign(personalSignin.imagePath);
                                dao.create(personalSignin);
                                Intent intent = new Intent();
                                intent.setAction("my.action.APPWIDGET_UPDATE");
                                mActivity.sendBroadcast(intent); // 通知桌面小部件刷新
                                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(personalSignin.imagePath))));//更新图片
                                LDialog.openMessageDialog("向好友炫耀", "悄悄返回", "温馨提示", resources.getString(R.string.save_create_personality_img_success_tip, imagePath), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Only the cancel view closes the dialog here; any other
                                        // id passes through the switch unhandled.
                                        switch (v.getId()) {
                                            case R.id.cancleView:
                                                LDialog.closeLDialog();
                                                break;
                                        }
                                    }
                                }, mActivity);
                            }
                        } else {
                            LDialog.openMessageDialog("请先生成自己的个性签名!", mActivity);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        LDialog.openMessageDialog("保存失败，请检查SD卡是否可用!", mActivity);
                    }
                    break;
                case R.id.create_personality_change_font_style:
                    showSelectedFont();
                    break;
            }
        }
    };

    public void refreshNewFontStyle() {
        // Concatenating with an empty string shows "null" rather than throwing when no font name
        // is set.
        create_personality_font_style.setText(application.fontStyleName+"");
    }

    public void showSelectedFont() {
        // Reaches the font picker through the static MainActivity instance, and does nothing if
        // that instance or its pager is not set yet.
        if (MainActivity.instance != null && MainActivity.instance.mViewPager != null) {
            MainActivity.instance.mViewPager.setCurrentItem(1);
        }
    }
}
