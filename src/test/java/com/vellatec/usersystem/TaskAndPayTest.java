/*
 * Exercises the reward, ranking, personal list, VIP head gate and payment screens under
 * Robolectric, checking both what each screen shows and what was written to storage. Each test
 * logs in or seeds rows through the base class helpers, starts an activity, taps views, and then
 * reads the user row back with stored() so that rewards are confirmed in storage and not only on
 * screen. Time-based rewards are driven by away() and after(), which advance the main looper clock
 * so that exact thresholds can be hit. started() consumes the next launched intent, so each call
 * sees one launch in order. Static state such as SystemConst.adIsOpen and
 * ApplicationLL.instance.configInfo is set by each test that depends on it, because it outlives a
 * single activity.
 */
package com.vellatec.usersystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatec.AppTestBase;
import com.vellatec.entity.ConfigInfo;
import com.vellatec.entity.HeadImageInfo;
import com.vellatec.entity.InterestingSentence;
import com.vellatec.entity.OrderInfo;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.entity.UserInfo;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.PayActivity;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.SelectedHeadActivity;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.personalitysignin.detail.InterestSentenceDetailActivity;
import com.vellatec.personalitysignin.detail.SignInDetailActivity;
import com.vellatec.personalitysignin.mine.MyInterestingActivity;
import com.vellatec.personalitysignin.mine.MySentenceActivity;
import com.vellatec.personalitysignin.mine.PayTopListActivity;
import com.vellatec.usersystem.growthsystem.LuckDrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import c.b.BP;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Task centre, luck draw, pay top list, my sentence lists, VIP gate, pay screen. */
public class TaskAndPayTest extends AppTestBase {

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due, so
     * delayed callbacks fire without real waiting.
     */
    private static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Collects the text of the whole window through the base class texts(), so assertions can
     * search one string for any label on screen.
     */
    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Pops the next intent the activity launched and returns its target class name, or its data
     * URI when it has no component (a store page link, for example), or null when nothing was
     * launched; each call consumes one intent.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    /** Leaves the screen (tapping id opens the other page), stays away, comes back. */
    private static void away(ActivityController<?> c, int id, int seconds) {
        // The click has to come before pause() so the screen records leaving while it is still
        // resumed; with seconds 0 the screen is left and rejoined at the same clock time.
        c.get().findViewById(id).performClick();
        c.pause().stop();
        after(seconds);
        c.restart().resume();
        idle();
    }

    private static void setPoints(LoginUser u, float points) {
        // Writes the points locally and then pushes them with update(null), so the screen started
        // next reads the new value.
        u.integral = points;
        u.update(null);
        idle();
    }

    private static LoginUser stored(LoginUser u) {
        List<LoginUser> out = new ArrayList<>();
        // The listener adds every match to out; if no row has this objectId, get(0) below throws
        // IndexOutOfBoundsException, which fails the test.
        new BmobQuery<LoginUser>().addWhereEqualTo("objectId", u.getObjectId()).findObjects(new FindListener<LoginUser>() {
            public void done(List<LoginUser> l, BmobException e) { out.addAll(l); }
        });
        idle();
        return out.get(0);
    }

    private static List<OrderInfo> orders() {
        List<OrderInfo> out = new ArrayList<>();
        // No filter, so every stored order is returned; the pay test relies on index 0 being the
        // first purchase and index 1 the second.
        new BmobQuery<OrderInfo>().findObjects(new FindListener<OrderInfo>() {
            public void done(List<OrderInfo> l, BmobException e) { out.addAll(l); }
        });
        idle();
        return out;
    }

    /** The texts of the list's rows. */
    private static List<String> rows(Activity a) {
        ListView list = list(a);
        List<String> out = new ArrayList<>();
        // Each row is built fresh through the adapter's getView with no recycled view, so the
        // count and text follow the adapter's data even when the ListView has not been laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /**
     * Depth-first pre-order search that tests the root itself first and returns the first match,
     * or null when no view in the tree passes.
     */
    private static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), test);
            if (hit != null) return hit;
        }
        return null;
    }

    private static ListView list(Activity a) {
        // Takes the first ListView in the window; if there is none, the null is cast and rows()
        // fails later with a NullPointerException.
        return (ListView) find(a.getWindow().getDecorView(), v -> v instanceof ListView);
    }

    private static String str(int id) {
        return ApplicationLL.getContext().getString(id);
    }

    /**
     * Reaches the card by fixed child positions (second child of lLCardLayout, then its third
     * child), so any change to that layout's order breaks every luck draw test.
     */
    private static View card(LuckDrawActivity d) {
        return ((ViewGroup) d.lLCardLayout.getChildAt(1)).getChildAt(2);
    }

    // task centre

    @Test
    public void taskCentreShowsUserAndTasks_signOpensLuckDraw() {
        // A fresh user with 120 points shows "120.0" because points are a float, and the task
        // progress starts at 0.
        LoginUser u = login("task01", "123456");
        setPoints(u, 120);
        USTaskRewardActivity task = start(USTaskRewardActivity.class);
        String shown = screen(task);
        assertTrue(shown, shown.contains("网友task01") && shown.contains("普通用户"));
        assertEquals("120.0", task.tvTaskMineGold.getText().toString());
        assertEquals("去签到", task.tvTaskSign.getText().toString());
        assertEquals("去好评", task.tvTaskComment.getText().toString());
        assertEquals(0, task.pbTaskComplete.getProgress());

        click(task, R.id.tvTaskSign);
        assertEquals(LuckDrawActivity.class.getName(), started(task));
    }

    /**
     * The rating reward needs at least five seconds away: 0 and 4 seconds pay nothing, 5 seconds
     * pays 10, and a later 8-second absence pays nothing more.
     */
    @Test
    public void taskCentreRatingGivesTenGoldAfterFiveSecondsOnce() {
        LoginUser u = login("task02", "123456");
        ActivityController<USTaskRewardActivity> c = Robolectric.buildActivity(USTaskRewardActivity.class).setup();
        USTaskRewardActivity task = c.get();
        // back at once: the timer stops, so time later spent on this screen pays nothing
        away(c, R.id.tvTaskComment, 0);
        // Six seconds spent on the screen after an immediate return must not count as time away.
        after(6);
        c.pause().resume();
        idle();
        assertEquals(0, stored(u).integral, 0);
        away(c, R.id.tvTaskComment, 4);
        assertEquals("market://details?id=" + app.getPackageName(), started(task));
        assertEquals("去好评", task.tvTaskComment.getText().toString());
        assertEquals(0, stored(u).integral, 0);

        away(c, R.id.tvTaskComment, 5);
        assertEquals("恭喜你获得奖励:10金币!", toast());
        assertEquals("已好评", task.tvTaskComment.getText().toString());
        assertEquals("10.0", task.tvTaskMineGold.getText().toString());
        assertEquals(10, stored(u).integral, 0);

        away(c, R.id.tvTaskComment, 8);
        assertEquals(10, stored(u).integral, 0);
    }

    /**
     * The exchange threshold is exactly 1000: 999 points shows the failure tip and leaves isVip
     * false, while 1000 succeeds and resets the points to 0.
     */
    @Test
    public void taskCentreExchangeNeedsThousandGold() {
        // logged out: the exchange asks for the login
        USTaskRewardActivity out = start(USTaskRewardActivity.class);
        click(out, R.id.tvTaskExchangeVip);
        assertEquals(USLoginActivity.class.getName(), started(out));

        LoginUser u = login("task03", "123456");
        setPoints(u, 999);
        USTaskRewardActivity task = start(USTaskRewardActivity.class);
        click(task, R.id.tvTaskExchangeVip);
        assertTrue(dialogTexts().contains(str(R.string.vip_exchange_failed_tip)));
        assertFalse(stored(u).isVip);

        setPoints(u, 1000);
        click(task, R.id.tvTaskExchangeVip);
        assertTrue(dialogTexts().contains(str(R.string.vip_exchange_success_tip)));
        assertTrue(screen(task).contains("尊贵的Vip用户"));
        assertEquals("0.0", task.tvTaskMineGold.getText().toString());
        assertTrue(stored(u).isVip);
        assertEquals(0, stored(u).integral, 0);
    }

    /**
     * Watching the video pays 27 points and disables the button; it stays marked as watched on a
     * newly started task screen.
     */
    @Test
    public void taskCentreVideoSignAndRatingOpenTheBoxOnce() throws Exception {
        LoginUser u = login("task04", "123456");
        ActivityController<USTaskRewardActivity> c = Robolectric.buildActivity(USTaskRewardActivity.class).setup();
        USTaskRewardActivity task = c.get();
        click(task, R.id.tvTaskLookVideo);
        assertTrue(dialogTexts().contains("恭喜你获得奖励:27金币!"));
        assertEquals("已观看", task.tvTaskLookVideo.getText().toString());
        assertFalse(task.tvTaskLookVideo.isEnabled());
        assertEquals(27, stored(u).integral, 0);
        assertEquals("已观看", start(USTaskRewardActivity.class).tvTaskLookVideo.getText().toString());

        away(c, R.id.tvTaskComment, 5);
        // Video plus rating gives progress 2, which is below what the first box needs, so tapping
        // it opens no new dialog and the latest dialog stays the same object.
        assertEquals(2, task.pbTaskComplete.getProgress());
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        click(task, R.id.ivTaskFirstBox);
        assertSame(lastDialog, ShadowDialog.getLatestDialog());

        task.findViewById(R.id.tvTaskSign).performClick();
        c.pause().stop();
        // The luck draw page is taken from the task screen's launch, and its card is flipped while
        // the task screen is stopped; the flip raises the progress to 3, and the box then opens
        // once for 15 points.
        LuckDrawActivity d = (LuckDrawActivity) next(task);
        card(d).findViewById(R.id.card_main_container).performClick();
        after(2);
        c.restart().resume();
        idle();
        assertEquals(3, task.pbTaskComplete.getProgress());
        float before = stored(u).integral;
        click(task, R.id.ivTaskFirstBox);
        assertTrue(dialogTexts().contains("打开成功,恭喜你获得奖励:15金币!"));
        assertEquals(before + 15, stored(u).integral, 0);
        click(task, R.id.ivTaskFirstBox);
        assertTrue(dialogTexts().contains("你已经打开过宝箱了"));
        assertEquals(before + 15, stored(u).integral, 0);
    }

    // luck draw

    @Test
    public void luckDrawFlipGivesLevelPointsOnceADay() {
        // Reads the points printed on the card's back before the flip, and then works out the
        // card's level from which colour name the dialog mentions.
        LoginUser u = login("luck01", "123456");
        LuckDrawActivity d = start(LuckDrawActivity.class);
        String back = ((TextView) card(d).findViewById(R.id.tvLuckDrawBack)).getText().toString();
        int points = Integer.parseInt(back.replace(str(R.string.gold_name), ""));
        card(d).findViewById(R.id.card_main_container).performClick();
        after(2);
        String[] names = app.getResources().getStringArray(R.array.card_colors_name);
        int level = -1;
        for (int i = 0; i < names.length; i++) if (dialogTexts().contains("翻到了" + names[i] + "卡片")) level = i;
        // The reward is twice the one-based level: for example the colour at index 2 gives (2 + 1)
        // * 2 = 6 points.
        assertEquals((level + 1) * 2, points);
        assertEquals(points, stored(u).integral, 0);
        assertEquals(str(R.string.luck_draw_card_sign_title), d.tvTodaySign.getText().toString());
        assertTrue(d.tvMineInteger.getText().toString().endsWith(":" + (float) points));

        // A second flip on the same day shows only the signed title with no "翻到了" line, pays
        // nothing, and marks the task centre's sign entry as done.
        d = start(LuckDrawActivity.class);
        card(d).findViewById(R.id.card_main_container).performClick();
        after(2);
        assertTrue(dialogTexts().contains(str(R.string.luck_draw_card_sign_title)) && !dialogTexts().contains("翻到了"));
        assertEquals(points, stored(u).integral, 0);
        assertEquals("已签到", start(USTaskRewardActivity.class).tvTaskSign.getText().toString());
    }

    /**
     * Logged out, the exchange opens the login screen; at 1000 points it makes the user VIP at 0
     * points, and a second exchange shows the already-VIP tip.
     */
    @Test
    public void luckDrawExchangeForVipOrLogin() {
        LuckDrawActivity d = start(LuckDrawActivity.class);
        click(d, R.id.tvSureExchange);
        assertEquals(USLoginActivity.class.getName(), started(d));

        LoginUser u = login("luck02", "123456");
        setPoints(u, 1000);
        d = start(LuckDrawActivity.class);
        click(d, R.id.tvSureExchange);
        assertTrue(dialogTexts().contains(str(R.string.vip_exchange_success_tip)));
        assertTrue(stored(u).isVip);
        assertEquals(0, stored(u).integral, 0);
        click(d, R.id.tvSureExchange);
        assertTrue(dialogTexts().contains(str(R.string.vip_exchange_has_one_tip)));
    }

    // pay top list

    private static void spender(String name, double spent) {
        // Saves a user row that carries only a nickname and the spent amount, which is all the
        // ranking shows.
        UserInfo u = new UserInfo();
        u.nickName = name;
        u.spentMoney = spent;
        save(u);
    }

    /**
     * The spender with 0 is left out, the rest are sorted highest first, and amounts are printed
     * with two decimals, so 12.5 shows as "¥12.50".
     */
    @Test
    public void payTopListShowsSpendersHighestFirst() {
        spender("小甲", 12.5);
        spender("小乙", 0);
        spender("小丙", 30);
        List<String> rows = rows(start(PayTopListActivity.class));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("小丙") && rows.get(0).contains("¥30.00"));
        assertTrue(rows.get(1), rows.get(1).contains("小甲") && rows.get(1).contains("¥12.50"));
    }

    /**
     * 小丙 is saved after the screen loaded, so it appears only once the first pull reloads the
     * list; 小丁 with 3 then shows up at index 2 after the second pull, so that pull adds to the
     * rows already there.
     */
    @Test
    public void payTopListPullDownReloadsPullUpAppends() {
        spender("小甲", 12.5);
        PayTopListActivity a = start(PayTopListActivity.class);
        spender("小丙", 30);
        pull(a.findViewById(R.id.mPullToRefreshListView), 50, 600);
        assertEquals(2, rows(a).size());
        assertTrue(rows(a).get(0).contains("小丙"));
        spender("小丁", 3);
        pull(a.findViewById(R.id.mPullToRefreshListView), 300, 5);
        assertEquals(3, rows(a).size());
        assertTrue(rows(a).get(2).contains("小丁"));
    }

    /**
     * With only a zero spender the list has no rows, and the screen still shows the app name
     * string.
     */
    @Test
    public void payTopListEmptyTip() {
        spender("小乙", 0);
        PayTopListActivity a = start(PayTopListActivity.class);
        assertEquals(0, rows(a).size());
        assertTrue(screen(a).contains(str(R.string.app_name)));
    }

    // my sentences / my interesting sentences

    private static void sentence(String owner, String text, int praise) {
        // The owner goes into imei for signatures, while interesting() puts it into userID; the
        // lists filter on those fields.
        PersonalSentence s = new PersonalSentence();
        s.imei = owner;
        s.sentence = text;
        s.author = "作者";
        s.praiseCount = praise;
        s.checkType = 1;
        save(s);
    }

    /**
     * Same seed as sentence() but for the interesting-sentence table, whose owner field is userID.
     */
    private static void interesting(String owner, String text, int praise) {
        InterestingSentence s = new InterestingSentence();
        s.userID = owner;
        s.sentence = text;
        s.author = "作者";
        s.praiseCount = praise;
        s.checkType = 1;
        save(s);
    }

    /** Own rows most praised first; praise once from a row; a tap opens the detail. */
    private static void myList(Activity a, Class<?> detail) {
        // Both lists expect the same result: the other user's row with 9 praises is hidden, and
        // the owner's rows sort by praise, so 5 comes before 1.
        List<String> rows = rows(a);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("第二句") && rows.get(0).contains("点赞 (5)"));
        assertTrue(rows.get(1), rows.get(1).contains("第一句") && rows.get(1).contains("点赞 (1)"));

        ListView list = list(a);
        // The row tapped is a fresh view for position 1 (the one with 1 praise); the first praise
        // is accepted and the second refused, leaving a count of 2.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.mine_send_sentence_content_share).performClick();
        idle();
        assertEquals("点赞成功！", toast());
        row.findViewById(R.id.mine_send_sentence_content_share).performClick();
        idle();
        assertEquals("已经点赞过了哦！", toast());
        assertTrue(rows(a).get(1).contains("点赞 (2)"));
        // A newly started screen also shows 2, so the praise was stored and not just drawn on the
        // old row.
        assertTrue(rows(start(a.getClass())).get(1).contains("点赞 (2)"));

        // An item click on position 1 has to launch the matching detail screen with the row passed
        // under key_sign_in_bean.
        list.performItemClick(row, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(detail.getName(), i.getComponent().getClassName());
        assertNotNull(i.getSerializableExtra("key_sign_in_bean"));
    }

    @Test
    public void mySentencesListOwnRows() {
        LoginUser u = login("mine01", "123456");
        sentence(u.getObjectId(), "我的第一句签名", 1);
        sentence(u.getObjectId(), "我的第二句签名", 5);
        sentence("someone", "别人的签名", 9);
        myList(start(MySentenceActivity.class), SignInDetailActivity.class);
    }

    @Test
    public void myInterestingListOwnRows() {
        LoginUser u = login("mine02", "123456");
        interesting(u.getObjectId(), "我的第一句趣句", 1);
        interesting(u.getObjectId(), "我的第二句趣句", 5);
        interesting("someone", "别人的趣句", 9);
        myList(start(MyInterestingActivity.class), InterestSentenceDetailActivity.class);
    }

    @Test
    public void myListsEmptyTip() {
        login("mine03", "123456");
        sentence("someone", "别人的签名", 9);
        String tip = str(R.string.mine_no_send_sentence);
        assertTrue(screen(start(MySentenceActivity.class)).contains(tip));
        assertTrue(screen(start(MyInterestingActivity.class)).contains(tip));
    }

    // VIP gate (through the VIP head choice)

    private static void vipHead() {
        // Seeds one head image flagged as VIP with a file URL, which the gate tests then expect to
        // see saved as the user's headImageUrl.
        HeadImageInfo h = new HeadImageInfo();
        h.name = "会员头像";
        h.isVip = true;
        h.imageFile = new BmobFile("vip.png", "file:///none/vip.png");
        save(h);
    }

    private static void tapVipHead(Activity a) {
        // Finds the TextView labelled with the seeded name and clicks the item_iv_image inside its
        // parent, so it relies on the name and the image sharing one parent.
        idle();
        ((View) find(a.getWindow().getDecorView(), v -> v instanceof TextView && "会员头像".equals(((TextView) v).getText().toString())).getParent()).findViewById(R.id.item_iv_image).performClick();
        idle();
    }

    /**
     * Three ways through the gate: a VIP with 10 points keeps them, a non-VIP with exactly 50 is
     * charged down to 0, and with ads off a user with 0 points passes free.
     */
    @Test
    public void vipGatePassesVipFiftyPointsOrAdsOff() {
        vipHead();
        // adIsOpen is static, so it is set here rather than inherited from whichever test ran
        // before.
        SystemConst.adIsOpen = true;
        LoginUser u = login("gate01", "123456");
        u.isVip = true;
        setPoints(u, 10);
        SelectedHeadActivity a = start(SelectedHeadActivity.class);
        tapVipHead(a);
        assertEquals("更新头像成功!", toast());
        assertEquals("file:///none/vip.png", stored(u).headImageUrl);
        assertEquals(10, stored(u).integral, 0);

        u.isVip = false;
        u.headImageUrl = "";
        setPoints(u, 50);
        tapVipHead(start(SelectedHeadActivity.class));
        assertEquals("file:///none/vip.png", stored(u).headImageUrl);
        assertEquals(0, stored(u).integral, 0);

        SystemConst.adIsOpen = false;
        u.headImageUrl = "";
        u.update(null);
        tapVipHead(start(SelectedHeadActivity.class));
        assertEquals("file:///none/vip.png", stored(u).headImageUrl);
        assertEquals(0, stored(u).integral, 0);
    }

    /**
     * Blocked users get a dialog whose first button leads to login when logged out and to payment
     * when logged in; at 49 points, one below the 50 the gate charges, the head and points stay
     * unchanged.
     */
    @Test
    public void vipGateChanceDialogBuysOrRates() {
        vipHead();
        SystemConst.adIsOpen = true;
        SelectedHeadActivity a = start(SelectedHeadActivity.class);
        tapVipHead(a);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit0).performClick();
        assertEquals(USLoginActivity.class.getName(), started(a));

        LoginUser u = login("gate02", "123456");
        setPoints(u, 49);
        ActivityController<SelectedHeadActivity> c = Robolectric.buildActivity(SelectedHeadActivity.class).setup();
        a = c.get();
        tapVipHead(a);
        assertEquals("", stored(u).headImageUrl);
        assertEquals(49, stored(u).integral, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit0).performClick();
        assertEquals(PayActivity.class.getName(), started(a));

        tapVipHead(a);
        // The second button opens the store page; returning after 10 seconds shows the thanks
        // toast and stores IS_HAS_USE_CHANCE in the sign_data preferences, after which the gate
        // dialog hides that button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit1).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), started(a));
        c.pause().stop();
        after(10);
        c.restart().resume();
        idle();
        assertEquals("感谢你对我们产品的支持我们送给你一次试用机会赶紧去体验吧，不成敬意!", toast());
        assertTrue(app.getSharedPreferences("sign_data", Context.MODE_PRIVATE).getBoolean(SystemConst.IS_HAS_USE_CHANCE, false));
        tapVipHead(a);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit1).getVisibility());
    }

    // pay screen

    private static void config(boolean weixin, boolean zfb) {
        // Replaces the application's config object directly, so a PayActivity started afterwards
        // reads these two flags.
        ConfigInfo c = new ConfigInfo();
        c.adIsCanWeixin = weixin;
        c.adIsCanZFB = zfb;
        ApplicationLL.instance.configInfo = c;
    }

    /**
     * With both pay types off, only the image is shown; with both on, the goods are shown with
     * 30.0 selected by default, and the goods buttons switch the total to 6.9 or 19.9.
     */
    @Test
    public void payShowsImageOrGoodsWithPrice() {
        config(false, false);
        PayActivity p = start(PayActivity.class);
        assertEquals(View.VISIBLE, p.pay_image.getVisibility());
        assertEquals(View.GONE, p.pay_view.getVisibility());

        config(true, true);
        p = start(PayActivity.class);
        assertEquals(View.VISIBLE, p.pay_type_zfb.getVisibility());
        assertEquals(View.VISIBLE, p.pay_type_weixin.getVisibility());
        assertEquals("¥：30.0", p.pay_tatal.getText().toString());
        click(p, R.id.pay_goods_0);
        assertEquals("¥：6.9", p.pay_tatal.getText().toString());
        click(p, R.id.pay_goods_1);
        assertEquals("¥：19.9", p.pay_tatal.getText().toString());
    }

    /**
     * Paying checks in this order: the chosen type's client must be installed, then the payment
     * must succeed, and only then is an order saved.
     */
    @Test
    public void payNeedsWalletThenBillingDecides() {
        LoginUser u = login("payer01", "123456");
        config(true, true);
        PayActivity p = start(PayActivity.class);
        click(p, R.id.sure_pay);
        assertEquals("请安装微信客户端", toast());
        click(p, R.id.pay_type_zfb);
        click(p, R.id.sure_pay);
        assertEquals("请安装支付宝客户端", toast());

        // Registering this package with the shadow package manager satisfies the client check for
        // pay_type_zfb; the payment still fails, and no order is written.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        click(p, R.id.sure_pay);
        assertEquals("支付未完成：本机没有可用的支付服务", toast());
        assertEquals(0, orders().size());

        // From here the test expects payments to succeed: the 30.0 purchase makes the user VIP,
        // closes the screen and records 30.0 as spent.
        BP.setPayResultForTest(true);
        click(p, R.id.sure_pay);
        assertTrue(dialogTexts().contains(str(R.string.vip_success_tip)));
        assertTrue(p.isFinishing());
        assertEquals(30.0, orders().get(0).money, 0.001);
        assertTrue(stored(u).isVip);
        assertEquals(30.0, stored(u).spentMoney, 0.001);
        float before = stored(u).integral;

        // Once the user is already VIP, goods purchases add 100 points per unit of money, so 6.9
        // adds 690 and spent becomes 30 + 6.9 = 36.9.
        p = start(PayActivity.class);
        click(p, R.id.pay_type_zfb);
        click(p, R.id.pay_goods_0);
        click(p, R.id.sure_pay);
        assertTrue(dialogTexts().contains(str(R.string.vip_success_buy_tip)));
        assertEquals(6.9, orders().get(1).money, 0.001);
        assertEquals(before + 690, stored(u).integral, 0.01);
        assertEquals(36.9, stored(u).spentMoney, 0.001);

        p = start(PayActivity.class);
        click(p, R.id.pay_type_zfb);
        click(p, R.id.pay_goods_1);
        click(p, R.id.sure_pay);
        // The 19.9 goods adds 1990 more, on top of the earlier 690.
        assertEquals(before + 690 + 1990, stored(u).integral, 0.01);
    }
}
