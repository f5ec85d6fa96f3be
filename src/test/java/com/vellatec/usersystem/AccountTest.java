/*
 * Robolectric tests of account features: register and login rules, QQ login, the mine tab,
 * nickname and head image changes, settings, feedback, account deletion and the permission screen.
 * Tests drive real activities through AppTestBase helpers and check state in three places: the
 * logged-in user in ApplicationLL and SystemConst, the sign_data SharedPreferences, and cloud
 * tables read back as JSON files through table, file and user. Stored usernames carry a sign_
 * prefix, so account user01 becomes row sign_user01. Many UI actions queue work, so checks follow
 * idle or a helper that calls it.
 */
package com.vellatec.usersystem;

import android.os.SystemClock;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.tauth.Tencent;
import com.vellatec.AppTestBase;
import com.vellatec.entity.HeadImageInfo;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.AppStartActivity;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.MainActivity;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.SelectedHeadActivity;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.personalitysignin.mine.MyInterestingActivity;
import com.vellatec.personalitysignin.mine.MySentenceActivity;
import com.vellatec.personalitysignin.mine.PayTopListActivity;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Mine tab, login, register, settings, feedback, account deletion, permission screen. */
public class AccountTest extends AppTestBase {

    @Test
    public void registerSavesUserWithoutClearPassword() throws Exception {
        USRegisterActivity reg = start(USRegisterActivity.class);
        // The agreement tick is off at first; tvUserRegister ticks it before the form is
        // submitted.
        click(reg, R.id.tvUserRegister);
        fillRegister(reg, "user01", "secret1", "secret1");
        assertEquals("注册成功，快去登录体验吧！", toast());
        assertTrue(reg.isFinishing());
        // A nickname is filled in even though the form has no nickname field.
        assertFalse(user("sign_user01").optString("nickName").isEmpty());
        // The raw _User table file must not contain the password text anywhere.
        assertFalse(table("_User").contains("secret1"));
    }

    @Test
    public void registerRules() {
        // user01 exists beforehand, so the last case is refused as taken.
        register("user01", "secret1", "网友A");
        USRegisterActivity reg = start(USRegisterActivity.class);
        // Each fill breaks one rule and expects its toast. An account or password of 5 characters
        // is refused and 6 passes, and the all-empty case shows the empty message rather than a
        // length message.
        fillRegister(reg, "user02", "secret1", "secret1");
        assertEquals("请先勾选同意隐私政策和用户协议!", toast());
        click(reg, R.id.tvUserRegister);
        fillRegister(reg, "", "", "");
        assertEquals("账号密码不能为空嘞!", toast());
        fillRegister(reg, "user2", "secret1", "secret1");
        assertEquals("账号至少6位!", toast());
        fillRegister(reg, "user02", "12345", "12345");
        assertEquals("密码至少6位!", toast());
        fillRegister(reg, "user02", "secret1", "secret2");
        assertEquals("两次输入的密码不一致!", toast());
        fillRegister(reg, "user01", "secret9", "secret9");
        assertEquals("注册失败,账号有可能被占用！", toast());
    }

    @Test
    public void loginKeepsAccountAndRaisesUseCount() throws Exception {
        register("user01", "secret1", "网友A");
        USLoginActivity login = start(USLoginActivity.class);
        click(login, R.id.tvUserLogin);
        fillLogin(login, "user01", "secret1");
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        LoginUser user = me();
        assertEquals("网友A", user.nickName);
        assertSame(user, SystemConst.currentUser);
        // Each successful login raises useCounts by one, so the first login gives 1.
        assertEquals(1, user("sign_user01").getInt("useCounts"));
        // Account and password are kept as entered in sign_data; the start screen logs in again
        // from them on a later launch.
        assertEquals("user01", prefs().getString("login_account", null));
        assertEquals("secret1", prefs().getString("login_password", null));
    }

    @Test
    public void loginRules() {
        register("user01", "secret1", "网友A");
        USLoginActivity login = start(USLoginActivity.class);
        click(login, R.id.btnSubmit);
        // Without consent the login screen answers with a dialog, not a toast as the register
        // screen does.
        assertTrue(dialogTexts().contains("请先勾选同意隐私政策和用户协议!"));
        click(login, R.id.tvUserLogin);
        click(login, R.id.btnSubmit);
        assertEquals("账号密码不能为空嘞!", toast());
        fillLogin(login, "user1", "secret1");
        assertEquals("账号至少6位!", toast());
        fillLogin(login, "user01", "12345");
        assertEquals("密码至少6位!", toast());
        fillLogin(login, "user01", "secret2");
        // A wrong password leaves nobody logged in and the login screen open.
        assertEquals("登录失败，请检查账号密码是否正确！", toast());
        assertNull(me());
        assertFalse(login.isFinishing());
    }

    @Test
    public void autoLoginTickTogglesAndIsKept() {
        USLoginActivity login = start(USLoginActivity.class);
        // The tick is read as the resource id of the left drawable of tvAutoLogin: us_check_box1
        // when on, which is the default, and us_check_box0 when off.
        assertEquals(R.drawable.us_check_box1, tick(login));
        click(login, R.id.tvAutoLogin);
        assertEquals(R.drawable.us_check_box0, tick(login));
        assertFalse(prefs().getBoolean("is_auto_login", true));
        // A fresh login screen reads is_auto_login from sign_data, so the tick survives reopening.
        assertEquals(R.drawable.us_check_box0, tick(start(USLoginActivity.class)));
        click(login, R.id.tvAutoLogin);
        assertTrue(prefs().getBoolean("is_auto_login", false));
        assertEquals(R.drawable.us_check_box1, tick(start(USLoginActivity.class)));
    }

    @Test
    public void qqLogin() throws Exception {
        USLoginActivity login = start(USLoginActivity.class);
        click(login, R.id.tvUserLogin);
        qqClick(login);
        // With no QQ identity the click has no visible effect: no toast, dialog, user or _User
        // file.
        assertNull(toast());
        assertNull(dialog());
        assertNull(me());
        assertFalse(file("_User").exists());
        assertFalse(login.isFinishing());

        String openId = "0123456789ABCDEF0123456789ABCDEF";
        // With an identity set, the app registers a user named sign_ plus the openId, carrying the
        // QQ nickname and head url. substring(5) strips the five-character prefix.
        Tencent.setIdentityForTest(openId, "token1", "QQ网友", "http://q.example/head.png");
        qqClick(login);
        assertTrue(login.isFinishing());
        JSONObject row = user("sign_" + openId);
        assertEquals("QQ网友", row.getString("nickName"));
        assertEquals("http://q.example/head.png", row.getString("headImageUrl"));
        assertEquals(openId, me().getUsername().substring(5));

        // 已注册的 QQ 账号直接登录
        ApplicationLL.instance.setLoginUser(null);
        // Clearing the login and sign_data makes the next QQ click find the existing row. It logs
        // that user in, raising useCounts to 2, and adds no second row.
        prefs().edit().clear().commit();
        USLoginActivity again = start(USLoginActivity.class);
        click(again, R.id.tvUserLogin);
        qqClick(again);
        assertTrue(again.isFinishing());
        assertEquals(2, user("sign_" + openId).getInt("useCounts"));
        assertEquals(1, new JSONArray(table("_User")).length());
    }

    @Test
    public void mineTabLoggedOutShowsLoginArea() throws Exception {
        MainActivity main = mineTab();
        // Logged out, the mine tab shows the login area. Every entry except settings toasts a
        // message starting with the login-needed text and opens the login screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llUSLoginArea).getVisibility());
        assertEquals("未登录", text(main, R.id.mine_user_name));
        click(main, R.id.tvSetting);
        opened(main, USSettingActivity.class);
        for (int id : new int[]{R.id.tv_mine_sentence, R.id.tv_mine_interest, R.id.tvPayTopList, R.id.tvFreeExchangeVip,
                R.id.tv_mine_nickname, R.id.mine_click_to_edit_imageview}) {
            click(main, id);
            assertTrue(toast().startsWith("使用需要先登录噢"));
            opened(main, USLoginActivity.class);
        }
    }

    @Test
    public void mineTabShowsProfileAndOpensEntries() throws Exception {
        LoginUser user = login("user01", "secret1");
        user.setVip(true);
        update(user);
        save(sentence(user.getObjectId(), 3));
        save(sentence(user.getObjectId(), 2));
        // The other user's 50 praises must not count toward this user's figures.
        save(sentence("someone-else", 50));
        MainActivity main = mineTab();
        assertEquals(View.GONE, main.findViewById(R.id.llUSLoginArea).getVisibility());
        assertEquals("网友user01", text(main, R.id.mine_user_name));
        // mine_login_count shows useCounts, which the single login set to 1.
        assertEquals("1", text(main, R.id.mine_login_count));
        // mine_share_count is the praise total of this user's sentences, 3 + 2 = 5.
        assertEquals("5", text(main, R.id.mine_share_count));
        // 1 次使用 + 2 × 5 赞 = 11 → 2 级
        assertEquals("LV2 正式", text(main, R.id.mine_user_level));
        // setVip(true), pushed through update, switches the badge to icon_vip.
        assertEquals(R.drawable.icon_vip, image(main, R.id.mine_user_vip));

        int[] ids = {R.id.tvSetting, R.id.tvFreeExchangeVip, R.id.tvPayTopList, R.id.tv_mine_sentence, R.id.tv_mine_interest};
        Class<?>[] screens = {USSettingActivity.class, USTaskRewardActivity.class, PayTopListActivity.class,
                MySentenceActivity.class, MyInterestingActivity.class};
        // Logged in, each entry opens its own screen, paired by index with screens.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            opened(main, screens[i]);
        }
    }

    @Test
    public void renameRules() throws Exception {
        // other1 already holds this nickname, so renaming to it is refused.
        register("other1", "secret1", "别人的名字");
        LoginUser user = login("user01", "secret1");
        MainActivity main = mineTab();
        // An empty name changes nothing, and the default name stays shown.
        rename(main, "");
        assertEquals("网友user01", text(main, R.id.mine_user_name));
        // Three runs of ten characters plus one make 31, one over the limit.
        rename(main, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("昵称不能超过30个字", toast());
        rename(main, "别人的名字");
        assertEquals("该昵称已被使用，换一个吧", toast());
        // A refused rename leaves the stored nickname unchanged.
        assertEquals("网友user01", user("sign_user01").getString("nickName"));
        rename(main, "新名字");
        assertEquals("修改成功", toast());
        assertEquals("新名字", text(main, R.id.mine_user_name));
        assertEquals("新名字", user("sign_user01").getString("nickName"));
        // After one successful rename, a second attempt only shows a dialog saying the nickname
        // can be changed once.
        click(main, R.id.tv_mine_nickname);
        assertTrue(dialogTexts().contains("昵称只能修改一次哦"));
    }

    @Test
    public void headScreenListsHeadsAndSetsOne() throws Exception {
        save(head("星空", "http://img.example/h1.png"));
        save(head("海边", "http://img.example/h2.png"));
        login("user01", "secret1");
        MainActivity main = mineTab();
        click(main, R.id.mine_click_to_edit_imageview);
        SelectedHeadActivity heads = (SelectedHeadActivity) next(main);
        RecyclerView list = ((PtrRecyclerView) heads.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        String shown = texts(list);
        // The list starts with the default head, ahead of the cloud rows.
        assertTrue(shown, shown.startsWith("默认头像\n") && shown.contains("星空") && shown.contains("海边"));
        // Position 1 is the first cloud row, but the two rows may come back in either order, so
        // the expected url is taken from the name the cell shows.
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        String url = texts(cell).startsWith("星空") ? "http://img.example/h1.png" : "http://img.example/h2.png";
        cell.findViewById(R.id.item_iv_image).performClick();
        idle();
        assertEquals("更新头像成功!", toast());
        assertTrue(heads.isFinishing());
        assertEquals(url, user("sign_user01").getString("headImageUrl"));
    }

    @Test
    public void headScreenPullUpLoadsTheNextPage() {
        // One row more than the first page shows, so pulling up must add exactly one.
        for (int i = 0; i < 21; i++) save(head("头像" + i, "http://img.example/p" + i + ".png"));
        SelectedHeadActivity heads = start(SelectedHeadActivity.class);
        RecyclerView list = ((PtrRecyclerView) heads.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        assertEquals(21, ((RecyclerViewAdapterBase<?>) list.getAdapter()).getListCount()); // the default and 20
        heads.onPullUpToRefresh();
        idle();
        assertEquals(22, ((RecyclerViewAdapterBase<?>) list.getAdapter()).getListCount());
    }

    @Test
    public void settingsLoggedOutAndVersion() {
        USSettingActivity settings = start(USSettingActivity.class);
        // Logged out, the delete-account and logout rows are hidden, and the version label shows
        // 1.0.
        assertEquals(View.GONE, settings.findViewById(R.id.llAccountDelete).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llLoginOut).getVisibility());
        assertEquals("版本号:1.0", text(settings, R.id.tvVersionName));
    }

    @Test
    public void withdrawConsentRestartsThroughStartScreen() throws Exception {
        // isFirstShow false marks the agreement as accepted. Withdrawing consent sets it back to
        // true and isCanShow to 0, so the agreement screen asks again.
        prefs().edit().putBoolean("isFirstShow", false).commit();
        USSettingActivity settings = start(USSettingActivity.class);
        click(settings, R.id.notAgreeNow);
        dialogButton(R.id.okView);
        assertTrue(prefs().getBoolean("isFirstShow", false));
        assertEquals(0, prefs().getInt("isCanShow", -1));
        assertTrue(settings.isFinishing());
        opened(settings, AppStartActivity.class);
        // 启动页又显示协议
        USFirstAlertActivity first = start(USFirstAlertActivity.class);
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void logoutAfterConfirming() throws Exception {
        login("user01", "secret1");
        USSettingActivity settings = start(USSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llLoginOut).getVisibility());
        // Logout asks first in an AlertDialog. Its positive button clears the user, turns
        // auto-login off and opens the login screen.
        click(settings, R.id.tvLoginExit);
        AlertDialog popup = (AlertDialog) dialog();
        assertEquals("确定要退出当前的账号吗？", shadowOf(popup).getMessage().toString());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(me());
        assertNull(SystemConst.currentUser);
        assertFalse(prefs().getBoolean("is_auto_login", true));
        assertTrue(settings.isFinishing());
        opened(settings, USLoginActivity.class);
    }

    @Test
    public void feedbackSavedWithUserId() throws Exception {
        LoginUser user = login("user01", "secret1");
        USSettingActivity settings = start(USSettingActivity.class);
        click(settings, R.id.tvSetting1);
        USFeedBackActivity feedback = (USFeedBackActivity) next(settings);
        type(feedback, R.id.feedback_input, "字体太少了");
        type(feedback, R.id.feedback_contact, "qq12345");
        click(feedback, R.id.feedback_submit);
        assertEquals("提交成功，感谢您的反馈！", toast());
        JSONObject row = new JSONArray(table("FeedBackInfo")).getJSONObject(0);
        // The feedback row stores the user's objectId in its imei column, and both fields are
        // emptied after saving.
        assertEquals(user.getObjectId(), row.getString("imei"));
        assertEquals("字体太少了", row.getString("content"));
        assertEquals("qq12345", row.getString("contact"));
        assertEquals("", text(feedback, R.id.feedback_input));
        assertEquals("", text(feedback, R.id.feedback_contact));
    }

    @Test
    public void feedbackRules() {
        USFeedBackActivity feedback = start(USFeedBackActivity.class);
        // A two-character content and the two-character contact qq are refused, while five and
        // seven characters pass. Neither refusal creates the FeedBackInfo file.
        type(feedback, R.id.feedback_input, "太少");
        type(feedback, R.id.feedback_contact, "qq12345");
        click(feedback, R.id.feedback_submit);
        assertEquals("意见内容字数太少!", toast());
        type(feedback, R.id.feedback_input, "字体太少了");
        type(feedback, R.id.feedback_contact, "qq");
        click(feedback, R.id.feedback_submit);
        assertEquals("请留下您的联系方式:方便我们及时处理反馈(QQ,微信)!", toast());
        assertFalse(file("FeedBackInfo").exists());
    }

    @Test
    public void accountDeletionRemovesUserAndLogsOut() throws Exception {
        LoginUser user = login("user01", "secret1");
        USSettingActivity settings = start(USSettingActivity.class);
        click(settings, R.id.tvAccountOut);
        USAccountManageActivity manage = (USAccountManageActivity) next(settings);
        // The manage screen shows the stored username with its prefix, the creation time, the
        // nickname and the non-VIP icon.
        assertEquals("sign_user01", text(manage, R.id.tvAccountNumber));
        assertEquals(user.getCreatedAt(), text(manage, R.id.tvAccountTime));
        assertEquals("网友user01", text(manage, R.id.tvAccountNickName));
        assertEquals(R.drawable.icon_vip_no, image(manage, R.id.ivAccountVip));
        // the server refuses the delete (the table can't be read): nothing is said deleted, nobody logged out
        String users = table("_User");
        Files.write(file("_User").toPath(), "x".getBytes("UTF-8"));
        click(manage, R.id.tvAccountOut);
        confirmPopup();
        assertTrue(dialogTexts().contains("注销失败，请稍后再试!"));
        assertNotNull(me());
        // The saved table text is written back so the second delete can succeed.
        Files.write(file("_User").toPath(), users.getBytes("UTF-8"));

        click(manage, R.id.tvAccountOut);
        confirmPopup();
        assertFalse(table("_User").contains("sign_user01"));
        assertTrue(dialogTexts().contains("注销成功，你的账号相关数据已清除！"));
        // The user is logged out and the login screen opened only after the success dialog is
        // confirmed.
        dialogButton(R.id.okView);
        assertNull(me());
        assertTrue(manage.isFinishing());
        opened(manage, USLoginActivity.class);
    }

    @Test
    public void payingVipConfirmsTwice() throws Exception {
        LoginUser user = login("user01", "secret1");
        // A paying VIP sees an extra warning before the usual confirm popup. Cancelling the
        // warning keeps the row, and accepting it leads on to the popup.
        user.setVip(true);
        user.setSpentMoney(6.9);
        update(user);
        USAccountManageActivity manage = start(USAccountManageActivity.class);
        click(manage, R.id.tvAccountOut);
        assertTrue(dialogTexts().contains("你是尊贵的VIP用户"));
        dialogButton(R.id.cancleView);
        assertTrue(table("_User").contains("sign_user01"));
        click(manage, R.id.tvAccountOut);
        dialogButton(R.id.okView);
        confirmPopup();
        assertFalse(table("_User").contains("sign_user01"));
    }

    @Test
    public void permissionEntriesOpenAppSettings() throws Exception {
        USSettingActivity settings = start(USSettingActivity.class);
        click(settings, R.id.appAgreeList);
        Activity authority = next(settings);
        // Both the camera and storage entries open the system app-details settings for this
        // package.
        for (int id : new int[]{R.id.goSetCamera, R.id.goSetWrite}) {
            click(authority, id);
            Intent intent = shadowOf(authority).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            assertEquals("package:" + app.getPackageName(), intent.getDataString());
        }
    }

    /**
     * Starts MainActivity directly, without the start screen, and selects tab 4, the mine tab.
     */
    private MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rbTab4);
        return main;
    }

    /**
     * Opens the nickname dialog, types the name into its input and presses okView, which also
     * idles.
     */
    private void rename(MainActivity main, String name) {
        click(main, R.id.tv_mine_nickname);
        ((EditText) dialog().findViewById(R.id.dailog_input_content)).setText(name);
        dialogButton(R.id.okView);
    }

    /**
     * idle after the click lets the queued login work finish before the caller checks its result.
     */
    private void qqClick(USLoginActivity login) throws Exception {
        SystemClock.sleep(1000); // 防连点：两次点击间隔一秒以上
        click(login, R.id.btnSubmitQQ);
        idle();
    }

    /**
     * The repeat password is typed first, because fillLogin submits the form right after filling
     * the other two fields.
     */
    private static void fillRegister(Activity reg, String account, String password, String again) {
        type(reg, R.id.etPasswordAgain, again);
        fillLogin(reg, account, password);
    }

    private static void fillLogin(Activity login, String account, String password) {
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnSubmit);
    }

    /**
     * Returns the resource id of the drawable on the left of tvAutoLogin, for comparison with the
     * check-box drawables.
     */
    private static int tick(Activity login) {
        return shadowOf(((TextView) login.findViewById(R.id.tvAutoLogin)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Returns the resource id the ImageView's drawable was loaded from, so tests compare it with
     * R.drawable ids.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LoginUser me() {
        return ApplicationLL.instance.getLoginUser();
    }

    private static void dialogButton(int id) {
        // Acts on the latest dialog, so it must be called while the intended dialog is the newest.
        dialog().findViewById(id).performClick();
        idle();
    }

    private static void confirmPopup() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("sign_data", Context.MODE_PRIVATE);
    }

    private String table(String name) throws Exception {
        // Reads a table's raw JSON text; tests search it for substrings or parse it as a
        // JSONArray.
        return new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
    }

    private File file(String table) {
        // Each table is kept at bmob/<table>.json in the app's files directory, and a table that
        // was never written has no file.
        return new File(app.getFilesDir(), "bmob/" + table + ".json");
    }

    private JSONObject user(String username) throws Exception {
        // Finds the row whose username matches exactly, prefix included, and fails the test when
        // none matches.
        JSONArray rows = new JSONArray(table("_User"));
        for (int i = 0; i < rows.length(); i++) {
            if (username.equals(rows.getJSONObject(i).optString("username"))) return rows.getJSONObject(i);
        }
        throw new AssertionError("no user row " + username);
    }

    private static void opened(Activity from, Class<?> screen) {
        // Reads the next intent that from started, and compares only its target class.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void update(LoginUser user) {
        // Pushes the user's changed fields to the store under its own objectId, then idles so the
        // write lands before the next screen reads it.
        user.update(user.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
    }

    private static PersonalSentence sentence(String userId, int praise) {
        PersonalSentence s = new PersonalSentence();
        s.sentence = "一句签名" + praise;
        // imei holds the owner's user id, the same column the feedback row uses; praise sets the
        // count the mine tab adds up.
        s.imei = userId;
        s.praiseCount = praise;
        return s;
    }

    private static HeadImageInfo head(String name, String url) {
        HeadImageInfo head = new HeadImageInfo();
        head.name = name;
        // The url given here is what becomes the user's headImageUrl when this head is chosen.
        head.imageFile = new BmobFile(name + ".png", url);
        return head;
    }
}
