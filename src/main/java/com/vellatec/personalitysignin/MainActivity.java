/*
 * Runs the app's home screen, where a bottom radio bar switches between a two-page ViewPager
 * (signature creation and font style) and a container that holds three more fragments, shown one
 * at a time by hide/show transactions. Setup builds the fragments, wires the pager and tab strip,
 * stores the activity in a static field, starts an auto-login and loads the highest-level system
 * tip from Bmob into a clickable banner. The middle tab opens an operation dialog that launches
 * PublishSentenceActivity for a result, and the returned sentence is either sent through
 * commonBusiness or saved as a new InterestingSentence. Each resume checks for updates and
 * compares the MD5 of the signing certificate with a fixed prefix and suffix, calling
 * finishAllActivity on mismatch.
 */
package com.vellatec.personalitysignin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.entity.InterestingSentence;
import com.vellatec.entity.SystemTipMessage;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.personalitysignin.base.ABaseFragment;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.personalitysignin.dialog.AppUpdateDialog;
import com.vellatec.personalitysignin.dialog.MainOpearationDialog;
import com.vellatec.personalitysignin.mine.FragmentMine;
import com.vellatec.platform.util.StringUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.BrowserUtil;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.pulltorefresh.PagerSlidingTabStrip;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.OnNetLoadDataListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ABaseActivity {
    /**
     * Indexed by mParentCurrentPosition - 1: entry 0 is hotNewSentence, 1 is interestSentence, 2
     * is fragmentMine. The two pager fragments are not in this list.
     */
    private ArrayList<ABaseFragment> fragmentsList = new ArrayList<ABaseFragment>();
    public ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Written only by colorChange: pager pages give 0 or 1, and bottom-tab fragments give 3 to 5.
     */
    public int mChildCurrentPosition = 0;
    /**
     * 0 means the pager layout is showing. Values 1 to 3 select the fragmentsList entry at value -
     * 1.
     */
    private int mParentCurrentPosition = 0;

    private RadioGroup main_bottom_btn_layout;
    private LinearLayout main_viewpager_content_layout;
    private LinearLayout main_other_content_layout;
    private RadioButton rbTab0, rbTab1, rbTab2, rbTab3, rbTab4;
    public FragmentCreateBusinessCard createSignIn;
    public FragmentHotFontStyle hotFontStyle;
    public FragmentInterestSentence interestSentence;
    public FragmentHotNewSentence hotNewSentence;
    public FragmentMine fragmentMine;
    public TextView hot_sentence_signin_tip_view;
    /**
     * Set in initView and cleared in onDestroy only while it still points at the activity being
     * destroyed.
     */
    public static MainActivity instance;
    public SystemTipMessage mSystemTip;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_home_view);
        initView();
    }

    /**
     * Fragments must exist before initCenterView sets the adapter, because getItem returns the
     * createSignIn and hotFontStyle fields. The tip view is found there before the asynchronous
     * tip query can call refreshSystemTip.
     */
    protected void initView() {
        initFragment();
        initCenterView();
        instance = this;
        initUserData();
        getSystemTipMessage();
    }

    //刷新授权信息
    private void initUserData() {
        // The listener ignores both callbacks, so setup goes on without waiting for the login to
        // finish.
        userSystemUtils.autoLogin(ApplicationLL.getContext(), spUtils, new OnNetLoadDataListener() {
            @Override
            public void loadStart() {
            }

            @Override
            public void loadEnd() {
            }
        });
    }

    private void getSystemTipMessage() {
        BmobQuery<SystemTipMessage> query = new BmobQuery<SystemTipMessage>();
        // The leading minus sorts by level in descending order, so list.get(0) is the tip with the
        // highest level.
        query.order("-level");
        query.findObjects(new FindListener<SystemTipMessage>() {
            @Override
            public void done(List<SystemTipMessage> list, BmobException e) {
                // Every failure path (query error, empty list, null first element) falls back to
                // defaultTipMessage.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        mSystemTip = list.get(0);
                        if (mSystemTip != null) {
                            // A tip without content shows the default message.
                            refreshSystemTip(mSystemTip.content == null ? defaultTipMessage : mSystemTip.content);
                        } else {
                            refreshSystemTip(defaultTipMessage);
                        }
                    } else {
                        refreshSystemTip(defaultTipMessage);
                    }
                } else {
                    refreshSystemTip(defaultTipMessage);
                }
            }
        });
    }

    /**
     * 初始化主页面
     */

    private void initFragment() {
        // All five fragments are created here. Only three go into fragmentsList, and
        // MyPagerAdapter serves the other two.
        createSignIn = new FragmentCreateBusinessCard();
        hotFontStyle = new FragmentHotFontStyle();
        interestSentence = new FragmentInterestSentence();
        hotNewSentence = new FragmentHotNewSentence();
        fragmentMine = new FragmentMine();

        fragmentsList.add(hotNewSentence);
        fragmentsList.add(interestSentence);
        fragmentsList.add(fragmentMine);
    }

    private void initCenterView() {
        main_bottom_btn_layout = (RadioGroup) findViewById(R.id.main_bottom_btn_layout);
        main_viewpager_content_layout = (LinearLayout) findViewById(R.id.main_viewpager_content_layout);
        main_other_content_layout = (LinearLayout) findViewById(R.id.main_other_content_layout);
        main_viewpager_content_layout.setVisibility(View.VISIBLE);
        main_other_content_layout.setVisibility(View.GONE);
        hot_sentence_signin_tip_view = (TextView) findViewById(R.id.hot_sentence_signin_tip_view);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set before setViewPager so the tab strip can read the page count and
        // titles from it.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The listener is registered on the tab strip, and onPageSelected passes the page index to
        // colorChange.
        mPagerSlidingTabStrip.setOnPageChangeListener(onPageChangeListener);
        // initTabsValue styles hot_sentence_signin_tip_view, so it must run after that view is
        // found above.
        initTabsValue();
        hot_sentence_signin_tip_view.setOnClickListener(onClickListner);
        rbTab0 = (RadioButton) findViewById(R.id.rbTab0);
        rbTab1 = (RadioButton) findViewById(R.id.rbTab1);
        rbTab2 = (RadioButton) findViewById(R.id.rbTab2);
        rbTab3 = (RadioButton) findViewById(R.id.rbTab3);
        rbTab4 = (RadioButton) findViewById(R.id.rbTab4);

        rbTab0.setOnClickListener(onClickListner);
        rbTab1.setOnClickListener(onClickListner);
        rbTab2.setOnClickListener(onClickListner);
        rbTab3.setOnClickListener(onClickListner);
        rbTab4.setOnClickListener(onClickListner);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of TITLES drives getCount, which gives two pages.
         */
        private final String[] TITLES = {"在线生成签名", "艺术字体选择"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns hotFontStyle. With two pages, that means position
            // 1.
            if (position == 0) {
                return createSignIn;
            } else {
                return hotFontStyle;
            }
        }
    }

    public void refreshSystemTip(String msg) {
        // Text is set only when the view exists, the message is non-empty and SystemConst.adIsOpen
        // is true. Otherwise the banner is hidden, and setText in a later call does not make it
        // visible again.
        if (null != hot_sentence_signin_tip_view && StringUtil.IsNotEmpty(msg) && SystemConst.adIsOpen) {
            hot_sentence_signin_tip_view.setText("" + msg);
        } else {
            hot_sentence_signin_tip_view.setVisibility(View.GONE);
        }
    }

    public void showSelectedTabFragment() {
        // Example: rbTab3 sets mParentCurrentPosition to 2, which gives position 1
        // (interestSentence) and colorChange(4).
        int position = mParentCurrentPosition - 1;
        colorChange(3 + position);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment is added to main_other_content_layout only on its first selection. Later
        // selections show the same instance again.
        if (!fragmentsList.get(position).isAdded()) {
            transaction.add(main_other_content_layout.getId(), fragmentsList.get(position));
        }
        // Hiding every other entry keeps exactly one bottom-tab fragment visible.
        for (int i = 0; i < fragmentsList.size(); i++) {
            if (i != position) {
                transaction.hide(fragmentsList.get(i));
            }
        }
        transaction.show(fragmentsList.get(position)).commit();

    }

    private void initTabsValue() {
        hot_sentence_signin_tip_view.setBackgroundColor(resources.getColor(R.color.cool_black));
        mPagerSlidingTabStrip.setIndicatorColor(Color.WHITE);
        mPagerSlidingTabStrip.setDividerColor(resources.getColor(R.color.cool_black));
        mPagerSlidingTabStrip.setBackgroundColor(resources.getColor(R.color.cool_black));
        // 设置Tab底部线的高度
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // 设置Tab Indicator的高度
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(Color.WHITE);
        mPagerSlidingTabStrip.setTextColor(resources.getColor(R.color.white_ea));

    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            colorChange(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Records the index and applies the same color whatever the index is.
     */
    private void colorChange(int index) {
        mChildCurrentPosition = index;
        int color = resources.getColor(R.color.cool_black);
        mPagerSlidingTabStrip.setBackgroundColor(color);
        mPagerSlidingTabStrip.setDividerColor(color);
        hot_sentence_signin_tip_view.setBackgroundColor(color);
    }

    View.OnClickListener onClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // rbTab2 leaves the position and the layout visibility unchanged and only opens the
            // operation dialog.
            switch (v.getId()) {
                case R.id.rbTab0:
                    main_viewpager_content_layout.setVisibility(View.VISIBLE);
                    main_other_content_layout.setVisibility(View.GONE);
                    // Tab 0 only swaps layouts back to the pager and never calls showSelectedTabFragment,
                    // which would compute position -1.
                    mParentCurrentPosition = 0;
                    break;
                case R.id.rbTab1:
                    // The position is set before showSelectedTabFragment, which reads it.
                    mParentCurrentPosition = 1;
                    main_viewpager_content_layout.setVisibility(View.GONE);
                    main_other_content_layout.setVisibility(View.VISIBLE);
                    showSelectedTabFragment();
                    break;
                case R.id.rbTab2:
                    showBottomDialog();
                    break;
                case R.id.rbTab3:
                    mParentCurrentPosition = 2;
                    main_viewpager_content_layout.setVisibility(View.GONE);
                    main_other_content_layout.setVisibility(View.VISIBLE);
                    showSelectedTabFragment();
                    break;
                case R.id.rbTab4:
                    mParentCurrentPosition = 3;
                    main_viewpager_content_layout.setVisibility(View.GONE);
                    main_other_content_layout.setVisibility(View.VISIBLE);
                    showSelectedTabFragment();
                    break;
                case R.id.hot_sentence_signin_tip_view:
                    // Tapping the banner opens the tip's url only when a tip was loaded and its
                    // url is non-empty.
                    if (null != mSystemTip && StringUtil.IsNotEmpty(mSystemTip.url)) {
                        BrowserUtil.linkToWebSite(mActivity, mSystemTip.url);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still refers to this activity, so a newer
        // MainActivity's reference survives.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the key never reaches the default handling and
        // the exit dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        String okComment = resources.getString(R.string.exit_ok_comment);
        String tipComment = resources.getString(R.string.exit_tip_comment);
        // The cancel view clears the login user and config, resets IS_PINGJIA_THIS and finishes
        // all activities. The ok view calls AppInstallationUtil.pingjiaMyApp.
        LDialog.openMessageDialog(okComment, resources.getString(R.string.exit_cancel), "温馨提示", tipComment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancleView:
                        //退出获取状态更改
                        LDialog.closeLDialog();
                        if(ApplicationLL.instance != null) {
                            ApplicationLL.instance.setLoginUser(null);
                            ApplicationLL.instance.configInfo = null;
                        }
                        SystemConst.IS_PINGJIA_THIS = false;
                        AppManager.getAppManager().finishAllActivity();
                        break;
                    case R.id.okView:
                        LDialog.closeLDialog();
                        AppInstallationUtil.pingjiaMyApp(mActivity);
                        break;
                }
            }
        }, mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The version check runs on every resume, not only on first start.
        AppUpdateDialog.checkThisAppVersion(mActivity);
        String md5Str = getSMd5Str();
        // An empty digest, which comes from a failed package lookup, skips the check.
        if(!TextUtils.isEmpty(md5Str) ){
            // Either a prefix or a suffix mismatch of the hex digest finishes all activities.
            if(!md5Str.startsWith("09ef") || ! md5Str.endsWith("81e4")){
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }

    public String getSMd5Str(){
        try {
            // Only the first signature in the array is hashed.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            return encryptionMD5(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package name cannot be found.
        return "";
    }

    /**
     * 计算MD5摘要
     *
     * @param byteStr 需要计算的内容
     * @return 返回byteStr的md5值
     */
    public static String encryptionMD5(byte[] byteStr){
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            // On NoSuchAlgorithmException the buffer stays empty and the method returns an empty
            // string.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // 0xFF & maps a signed byte to 0-255 (-1 becomes ff), and single digits are
                // zero-padded (0x0A becomes 0a). The result is two lowercase hex characters per
                // digest byte.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Fallback for the tip banner when the query returns no usable content.
     */
    public String defaultTipMessage = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK are required, and a null Intent is ignored.
        if (requestCode == REQUEST_CODE_ADD_WORD && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String sentence = data.getStringExtra("add_word_tag");
                // publishIndex comes from the operation dialog: 0 hands the sentence to
                // commonBusiness, and any other index saves an InterestingSentence.
                if (publishIndex == 0) {
                    commonBusiness.sendSentenceToService(sentence);
                } else {
                    LoginUser user = ApplicationLL.instance.getLoginUser();
                    // Without a logged-in user, the sentence is dropped silently.
                    if (user == null) return;
                    // New entries start as non-VIP with an empty image URL, zero praise and
                    // comment counts and checkType 0.
                    InterestingSentence sent = new InterestingSentence();
                    sent.author = user.getNickName();
                    sent.userID = user.getObjectId();
                    sent.isVip = false;
                    sent.headImageUrl = user.getHeadImageUrl();
                    sent.imageUploadUrl = "";
                    sent.praiseCount = 0;
                    sent.commentCount = 0;
                    sent.checkType = 0;
                    sent.sentence = sentence;
                    // The save runs asynchronously, and the callback only reports the outcome in a
                    // dialog.
                    sent.save(new SaveListener<String>() {
                        @Override
                        public void done(String s, BmobException e) {
                            if (e != null) {
                                AlertUtil.showDialogAlert(mActivity, "发布失败，请稍后重试!");
                                return;
                            }
                            AlertUtil.showDialogAlert(mActivity, "发布成功，正在等待审核...");
                        }
                    });
                }
            }
        }
    }

    /**
     * Written when a dialog option is chosen and read when the publish result returns.
     */
    private int publishIndex = 0;

    public void showBottomDialog() {
        MainOpearationDialog operaDialog = new MainOpearationDialog();
        operaDialog.showDialog(mActivity);
        operaDialog.setOnOpearationSelect(new MainOpearationDialog.OnOpearationSelect() {
            @Override
            public void setSelectIndex(int index) {
                // The index is stored and the publish screen launched only when
                // checkUserLoginStatus passes, so onActivityResult sees the choice that matches
                // the launch.
                if (ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
                    publishIndex = index;
                    Intent intent = new Intent(mActivity, PublishSentenceActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ADD_WORD);
                }
            }
        });
    }
}
