/*
 * First-launch agreement screen that either forwards straight to AppStartActivity or waits for the
 * user to agree, decline, or browse without agreeing. Two values stored through spUtils steer it.
 * IS_FIRST_SHOW stays true until the user agrees. IS_CAN_SHOW holds the day of month of the last
 * browse-only choice. addViewIntoContent reads both on each launch and skips the screen once the
 * user has agreed, or when the stored day equals today.
 */
package com.vellatec.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellatec.personalitysignin.AppStartActivity;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Desc:应用第一次打开提示页面
 */

public class USFirstAlertActivity extends ABaseActivity {

    /**
     * Storage keys; the IS_CAN_SHOW entry holds an int day of month, not a boolean.
     */
    public static final String IS_FIRST_SHOW = "isFirstShow";
    public static final String IS_CAN_SHOW = "isCanShow";

    @ViewInject(R.id.tvFirstAgree)
    public Button tvFirstAgree;
    @ViewInject(R.id.llAgreeView)
    public LinearLayout llAgreeView;
    private boolean isFirstShow = true;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.app_first_open_alert);

        // With no spUtils the stored choices cannot be read, so the screen is skipped.
        if (spUtils == null) {
            goActivity(AppStartActivity.class);
            finish();
        } else {
            int today = getDayOfMonth();
            int declinedDay = spUtils.getInt(IS_CAN_SHOW, 0);
            LogUtil.e("FirstAlert", "today" + today + ";declinedDay" + declinedDay);

            isFirstShow = spUtils.getBoolean(IS_FIRST_SHOW, true);
            // A stored 0 means no decline was recorded. For example, a browse-only choice on the
            // 5th stores 5: a later launch whose day is 5 skips the screen, and a launch on the
            // 6th shows it again.
            if (declinedDay != 0 && (today == declinedDay) && isFirstShow) {      //如果当天已选择不同意,不再显示,直接进首页
                isFirstShow = false;
            }
            if (!isFirstShow) {

                goActivity(AppStartActivity.class);
                finish();
            }
        }
    }

    /**
     * 获取时间的天数
     */
    private int getDayOfMonth() {
        // Returns 1 to 31 from the current date's "dd" field, or 0 if formatting or parsing fails;
        // the caller treats 0 as no recorded decline.
        int day = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");//日期格式设置
            Date date = new Date();
            String dateTime = dateFormat.format(date);
            day = Integer.parseInt(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;

    }

    @OnClick({R.id.tvFirstAgree, R.id.tvFirstAgreeCancel, R.id.tvFirstAgreeCancelOnlyLook, R.id.tvFirstAgreeYSZC, R.id.tvFirstAgreeZCXY})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tvFirstAgree:     //同意协议,进入首页
                agreeToStart();
                break;
            case R.id.tvFirstAgreeCancel:     //不同意协议
                // Nothing is stored, so the agreement screen shows again on the next launch.
                AppManager.getAppManager().finishAllActivity();  //杀死所有页面

                break;
            case R.id.tvFirstAgreeCancelOnlyLook:     //不同意仅浏览
                notAgreeThis();
                break;
            case R.id.tvFirstAgreeYSZC:     //隐私政策
                pageJumpUtils.jumpToH5Web("http://www.app-site.example/AppHtml/gxqmdsAppYsclV.html", "隐私政策");
                break;
            case R.id.tvFirstAgreeZCXY:     //注册协议
                pageJumpUtils.jumpToH5Web("http://www.app-site.example/AppHtml/gxqmdsAppYhzcxyV.html", "注册协议");
                break;

        }
    }

    private void notAgreeThis() {
        // Keeps the first-show flag set so the screen returns on another day, and records today's
        // day number for the same-day skip.
        spUtils.putBoolean(IS_FIRST_SHOW, true);
        spUtils.putInt(IS_CAN_SHOW, getDayOfMonth());
        goActivity(AppStartActivity.class);
        finish();
    }

    public void agreeToStart() {

        // Clearing the flag makes every later launch skip this screen, whatever day is stored.
        spUtils.putBoolean(IS_FIRST_SHOW, false);
        goActivity(AppStartActivity.class);
        finish();
    }
}
