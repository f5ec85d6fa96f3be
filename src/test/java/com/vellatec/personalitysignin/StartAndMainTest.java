/*
 * Robolectric tests that drive the app from the first-open agreement screen through the start
 * screen to the main screen, plus push notifications and the WeChat entry screen. Most tests begin
 * with start and follow the chain of started activities with next, and launchToMain wraps that
 * chain so later tests reach the main screen as a launcher would. Cloud rows are saved before an
 * activity starts, because the start screen copies the newest config into
 * ApplicationLL.instance.configInfo and SystemConst.adIsOpen, which the main screen reads. The
 * sign_data SharedPreferences carry the agreement choice between launches within one test.
 */
package com.vellatec.personalitysignin;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellatec.AppTestBase;
import com.vellatec.entity.ConfigInfo;
import com.vellatec.entity.SystemTipMessage;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.personalitysignin.wxapi.WXEntryActivity;
import com.vellatec.platform.common.WebActivity;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.USFirstAlertActivity;
import com.vellatec.usersystem.USLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First-open agreement, start screen, main screen, push message, WeChat callback. */
public class StartAndMainTest extends AppTestBase {

    /**
     * Saves one ConfigInfo row with ads on and the given newest version code and update flag. The
     * content text ends in the flag, so a dialog test can tell which row it shows: flag 0 gives
     * text ending in 0. The saved row is returned so the caller can change it and update it later.
     */
    private static ConfigInfo config(int versionCode, int updateFlag) {
        ConfigInfo c = new ConfigInfo();
        c.adIsOpen = true;
        c.versionCodeNewest = versionCode;
        c.updateFlag = updateFlag;
        c.updateContent = "修复问题" + updateFlag;
        c.versionNewestUrl = "http://down.example/app.apk";
        save(c);
        return c;
    }

    /** Agreement → start screen → main screen: the main screen as the user reaches it from the launcher. */
    private MainActivity launchToMain() throws Exception {
        // Agreeing starts the start screen, which in turn starts the main screen; the two next
        // calls follow that chain, and the cast fails if the second step opens anything else.
        Activity first = start(USFirstAlertActivity.class);
        click(first, R.id.tvFirstAgree);
        return (MainActivity) next(next(first));
    }

    /**
     * Day of month, 1 to 31, from the device clock; the browse-only choice is stored as this
     * number, so a run that crosses midnight would see two different days.
     */
    private static int today() {
        return Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
    }

    @Test
    public void agreeOpensStartAndMainScreenAndIsNeverAskedAgain() throws Exception {
        Activity first = start(USFirstAlertActivity.class);
        // The agreement text must show the agree word before any choice is made.
        assertTrue(texts(first.getWindow().getDecorView()).contains("同意"));
        click(first, R.id.tvFirstAgree);
        // Agreeing finishes the agreement screen, so back does not return to it.
        assertTrue(first.isFinishing());
        Activity appStart = next(first);
        assertTrue(appStart instanceof AppStartActivity);
        assertTrue(next(appStart) instanceof MainActivity);

        // A second launch after agreeing finishes at once and goes straight to the start screen
        // without showing the agreement.
        Activity again = start(USFirstAlertActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(AppStartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyBrowseRecordsTodayAndAsksAgainOnAnotherDay() throws Exception {
        Activity first = start(USFirstAlertActivity.class);
        click(first, R.id.tvFirstAgreeCancelOnlyLook);
        assertTrue(next(first) instanceof AppStartActivity);
        while (shadowOf(app).getNextStartedActivity() != null) ; // forget the main screen it opened
        // The browse-only choice stores today's day of month under IS_CAN_SHOW; the same-day
        // launch below is skipped only because this number matches.
        assertEquals(today(), app.getSharedPreferences("sign_data", Context.MODE_PRIVATE).getInt(USFirstAlertActivity.IS_CAN_SHOW, 0));

        // the same day: not asked again
        Activity sameDay = start(USFirstAlertActivity.class);
        assertTrue(sameDay.isFinishing());
        assertNotNull(shadowOf(sameDay).getNextStartedActivity());

        // the record is from another day: asked again
        app.getSharedPreferences("sign_data", Context.MODE_PRIVATE).edit()
                .putInt(USFirstAlertActivity.IS_CAN_SHOW, today() % 28 + 1).commit();
        // The value written above, today() % 28 + 1, never equals today: day 5 gives 6, day 28
        // gives 1 and day 31 gives 4. The agreement screen therefore stays open and starts
        // nothing.
        Activity otherDay = start(USFirstAlertActivity.class);
        assertFalse(otherDay.isFinishing());
        assertNull(shadowOf(otherDay).getNextStartedActivity());
    }

    @Test
    public void disagreeClosesAppAndLinksOpenWebPages() {
        Activity first = start(USFirstAlertActivity.class);
        // Both the privacy-policy link and the registration-agreement link open WebActivity with
        // url and title extras, and the agreement screen stays open after each one.
        click(first, R.id.tvFirstAgreeYSZC);
        Intent web = shadowOf(first).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app-site.example/AppHtml/gxqmdsAppYsclV.html", web.getStringExtra("url"));
        assertEquals("隐私政策", web.getStringExtra("title"));
        click(first, R.id.tvFirstAgreeZCXY);
        web = shadowOf(first).getNextStartedActivity();
        assertEquals("http://www.app-site.example/AppHtml/gxqmdsAppYhzcxyV.html", web.getStringExtra("url"));
        assertEquals("注册协议", web.getStringExtra("title"));

        // A second activity is opened so the test can show that declining closes more than the
        // agreement screen.
        Activity other = start(USLoginActivity.class);
        assertFalse(other.isFinishing());
        // Declining finishes every open activity, including the login screen, and starts nothing,
        // which is how the app closes.
        click(first, R.id.tvFirstAgreeCancel);
        assertTrue(first.isFinishing());
        assertTrue(other.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void startScreenHoldsNewestConfigAndOpensMainWithOrWithoutOne() throws Exception {
        // no config row: the main screen still opens
        AppStartActivity appStart = start(AppStartActivity.class);
        // With no ConfigInfo row the config stays null and ads stay off, yet the start screen
        // still finishes and opens the main screen.
        assertNull(ApplicationLL.instance.configInfo);
        assertFalse(SystemConst.adIsOpen);
        assertTrue(appStart.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(appStart).getNextStartedActivity().getComponent().getClassName());

        // Once a row exists, the next start screen copies that same row (same objectId) into the
        // application and ads turn on.
        ConfigInfo row = config(99, 0);
        appStart = start(AppStartActivity.class);
        assertEquals(row.getObjectId(), ApplicationLL.instance.configInfo.getObjectId());
        assertEquals(99, ApplicationLL.instance.configInfo.versionCodeNewest);
        assertTrue(SystemConst.adIsOpen);
        assertTrue(next(appStart) instanceof MainActivity);
    }

    @Test
    public void mainScreenPagerAndBottomTabs() throws Exception {
        MainActivity main = launchToMain();
        String tabs = texts(main.findViewById(R.id.tabs));
        assertTrue(tabs, tabs.contains("在线生成签名") && tabs.contains("艺术字体选择"));
        // The pager holds only the two first-tab pages, and both of their fragments are attached
        // at start.
        assertEquals(2, main.mViewPager.getAdapter().getCount());
        assertTrue(main.createSignIn.isAdded() && main.hotFontStyle.isAdded());
        View pager = main.findViewById(R.id.main_viewpager_content_layout);
        View other = main.findViewById(R.id.main_other_content_layout);

        // Tabs 1, 3 and 4 each swap the pager for the other content area and show exactly one of
        // the three fragments. shown[i] must be attached and not hidden only when i equals the tab
        // index t.
        Fragment[] shown = {main.hotNewSentence, main.interestSentence, main.fragmentMine};
        int[] tabIds = {R.id.rbTab1, R.id.rbTab3, R.id.rbTab4};
        for (int t = 0; t < 3; t++) {
            click(main, tabIds[t]);
            assertEquals(View.GONE, pager.getVisibility());
            assertEquals(View.VISIBLE, other.getVisibility());
            for (int i = 0; i < 3; i++) {
                assertEquals("tab " + t + " fragment " + i, i == t, shown[i].isAdded() && !shown[i].isHidden());
            }
        }
        // Tab 0 brings the pager back and hides the other area.
        click(main, R.id.rbTab0);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, other.getVisibility());

        // Tab 2 does not switch pages: it opens a chooser dialog for publishing a signature, and
        // the pager stays visible.
        click(main, R.id.rbTab2);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertTrue(texts(chooser.getWindow().getDecorView()).contains("发表个性签名"));
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void tipBarShowsHighestLevelTipWhenAdsOnAndTapOpensUrl() throws Exception {
        // Levels are saved out of order (1, 5, 3), so seeing the level-5 text proves the bar picks
        // the highest level and not the first or last row.
        String[] tips = {"低级提示", "最高提示", "中级提示"};
        int[] levels = {1, 5, 3};
        for (int i = 0; i < 3; i++) {
            SystemTipMessage tip = new SystemTipMessage();
            tip.content = tips[i];
            tip.level = levels[i];
            tip.url = "http://tip.example/" + levels[i];
            save(tip);
        }
        // ads off (no config): the bar is hidden
        MainActivity main = launchToMain();
        // With no config row ads are off, so the bar stays hidden even though tips exist.
        assertEquals(View.GONE, main.hot_sentence_signin_tip_view.getVisibility());

        config(1, 0);
        main = launchToMain();
        assertTrue(SystemConst.adIsOpen);
        assertEquals(View.VISIBLE, main.hot_sentence_signin_tip_view.getVisibility());
        assertEquals("最高提示", main.hot_sentence_signin_tip_view.getText().toString());
        // Tapping the bar opens the shown tip's url with ACTION_VIEW, here the level-5 url.
        main.hot_sentence_signin_tip_view.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://tip.example/5", open.getDataString());
    }

    @Test
    public void backAsksToExitAndExitClearsTheLogin() throws Exception {
        // a phone in touch mode: no view holds focus (else the tab strip takes the first key to move focus)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // A user is logged in first so that the exit can be seen to clear it.
        assertNotNull(login("exit01", "pass123"));
        MainActivity main = launchToMain();
        // Back is sent as a down and up pair; the press opens a dialog instead of closing the main
        // screen at once.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        String shown = texts(exit.getWindow().getDecorView());
        assertTrue(shown, shown.contains("温馨提示") && shown.contains("退出") && shown.contains("去评价"));
        // Pressing cancleView in this dialog exits: the login is cleared in both ApplicationLL and
        // SystemConst, and the main screen finishes.
        exit.findViewById(R.id.cancleView).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertNull(ApplicationLL.instance.getLoginUser());
        assertNull(SystemConst.currentUser);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogWhenNewerVersionAndForcedWithoutCancel() throws Exception {
        // Version 5 is newer than the app's own version 1, so the update dialog shows, and flag 0
        // keeps its cancel button.
        ConfigInfo row = config(5, 0);
        launchToMain();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(texts(update.getWindow().getDecorView()).contains("修复问题0"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnAppUpdateCancel).getVisibility());
        update.findViewById(R.id.btnAppUpdateCancel).performClick();
        assertFalse(update.isShowing());

        // the cloud config turns the update into a forced one
        row.versionCodeNewest = 6;
        row.updateFlag = 1;
        row.updateContent = "修复问题1";
        // The row is changed in the cloud store, so the next start screen reads version 6 with
        // flag 1. Flag 1 makes the dialog forced: no cancel button, and it can't be cancelled.
        row.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
        launchToMain();
        update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(texts(update.getWindow().getDecorView()).contains("修复问题1"));
        assertEquals(View.GONE, update.findViewById(R.id.btnAppUpdateCancel).getVisibility());
        assertFalse(shadowOf(update).isCancelable());

        // the same version as the app: no dialog
        ApplicationLL.instance.configInfo.versionCodeNewest = 1;
        update.dismiss();
        // Starting MainActivity directly skips the start screen, so it reads the in-memory version
        // 1 set above. That equals the app's own version, so no dialog appears, and the old dialog
        // was dismissed first so the latest dialog reports not showing.
        start(MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rememberedCredentialsLogInOnStart() throws Exception {
        // The remembered credentials outlive clearing the in-memory user. launchToMain must log in
        // from them and set the same user in both ApplicationLL and SystemConst.
        LoginUser user = login("auto01", "pass123");
        assertNotNull(user);
        // the app is opened again: nobody logged in yet
        ApplicationLL.instance.setLoginUser(null);
        launchToMain();
        LoginUser auto = ApplicationLL.instance.getLoginUser();
        assertNotNull(auto);
        assertEquals(user.getObjectId(), auto.getObjectId());
        assertEquals(auto, SystemConst.currentUser);
    }

    @Test
    public void certificateCheckFinishesEveryActivity() throws Exception {
        // Reaching the main screen ends with every open activity finishing, including the login
        // screen started before it.
        Activity login = start(USLoginActivity.class);
        MainActivity main = launchToMain();
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void pushMessageShowsNotificationOpeningMainScreen() throws Exception {
        // The receiver keeps its NotificationManager in a static field. Reflection sets it to null
        // before sending and again at the end, so the value does not carry across tests.
        Field manager = MyPushMessageReceiver.class.getDeclaredField("notificationManager");
        manager.setAccessible(true);
        manager.set(null, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "{\"alert\":\"标题#内容\"}"));
        idle();
        // An alert of the form title#content is split at # into title and text. Both messages use
        // notification id 2323, so the second replaces the first.
        Notification n = shadowOf(nm).getNotification(2323);
        assertEquals("标题", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("内容", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "{\"alert\":\"只有内容\"}"));
        idle();
        n = shadowOf(nm).getNotification(2323);
        // Without #, the app name becomes the title and the whole alert becomes the text.
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("只有内容", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        manager.set(null, null);
    }

    @Test
    public void weChatGetMessageLaunchesAppAndShowMessageToastsExtInfo() {
        // With wx_type get, the WeChat entry screen launches the app at its agreement screen; with
        // wx_type show, it toasts the ext_info extra instead.
        Intent get = new Intent(app, WXEntryActivity.class).putExtra("wx_type", "get");
        WXEntryActivity entry = start(WXEntryActivity.class, get);
        Intent launch = shadowOf(entry).getNextStartedActivity();
        assertEquals(USFirstAlertActivity.class.getName(), launch.getComponent().getClassName());

        Intent show = new Intent(app, WXEntryActivity.class).putExtra("wx_type", "show").putExtra("ext_info", "来自微信的信息");
        start(WXEntryActivity.class, show);
        assertEquals("来自微信的信息", toast());
    }
}
