/*
 * Drives the hot-sentence tab, the interesting-sentence tab, the two detail screens with their
 * comment lists, and the publish flow through Robolectric on a 2000dp-tall screen. It checks both
 * what the screens show and what lands in the backend's per-table JSON files. Each test seeds rows
 * with sentence, comment or interesting, opens a screen through tab, detail or publish, and waits
 * with settle before reading rows through rowView and rowText. whileBroken simulates a server
 * failure by corrupting one table file for a single step and then restoring it. Tests use it to
 * show that a failed attempt changes nothing before they make the successful one.
 */
package com.vellatec.personalitysignin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatec.AppTestBase;
import com.vellatec.entity.CommentInfo;
import com.vellatec.entity.InterestingSentence;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.detail.InterestSentenceDetailActivity;
import com.vellatec.personalitysignin.detail.SignInDetailActivity;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.USLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot and interesting sentence lists, their detail and comments, publishing. */
@Config(qualifiers = "h2000dp")
public class SentenceTest extends AppTestBase {

    // ---- helpers ----

    private static PersonalSentence sentence(String text, int praise, int checkType) {
        // Builds and saves a personal sentence. Tests pass checkType 1 for rows the lists should
        // show and 0 for rows they must hide.
        PersonalSentence s = new PersonalSentence();
        s.sentence = text;
        // The author nickname embeds the praise count, so a sentence with 2 praises is by 作者2,
        // which hotCopyAndOpenDetail checks on the detail title.
        s.nickName = "作者" + praise;
        s.praiseCount = praise;
        s.checkType = checkType;
        // save comes from the base class and hands back the saved entity, whose objectId callers
        // read right away.
        return save(s);
    }

    /**
     * Builds and saves a comment attached to a sentence by its objectId. Every comment gets the
     * same nickname, so tests tell comments apart only by content.
     */
    private static CommentInfo comment(String sentenceId, String content, int praise) {
        CommentInfo c = new CommentInfo();
        c.sentenceId = sentenceId;
        c.content = content;
        c.nickName = "评论者";
        c.praiseCount = praise;
        return save(c);
    }

    /** Rows of a backend table as stored. */
    private static JSONArray table(String name) throws Exception {
        // Reads the whole JSON file the backend keeps for one table under Bmob.dir(). A table
        // never written yet reads as an empty array, so a length of 0 holds before any save.
        File f = new File(Bmob.dir(), name + ".json");
        return f.exists() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), "UTF-8")) : new JSONArray();
    }

    /**
     * Scans a fresh read of the file each call, so it reflects writes made after a screen loaded.
     * It returns null when no row has that objectId, and the getInt that callers chain on it then
     * throws instead of passing.
     */
    private static JSONObject row(String table, String objectId) throws Exception {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("objectId").equals(objectId)) return rows.getJSONObject(i);
        }
        return null;
    }

    /** The main screen showing bottom tab {@code tab} (it goes on behind the certificate check). */
    private MainActivity tab(int tab) {
        MainActivity main = start(MainActivity.class);
        // The tab click triggers that tab's load, and settle lets the backend reply reach the
        // adapter before callers read rows.
        click(main, tab);
        settle();
        return main;
    }

    private static void settle() {
        // Alternates five idle calls with 20 ms sleeps, about 100 ms in all. Work finishing on
        // other threads can post back during a sleep and be run on the next pass, which a single
        // idle would miss.
        for (int i = 0; i < 5; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** The list of the shown tab or screen. */
    private static RecyclerView list(Activity a) {
        // The tabs and detail screens used here all keep their list under ptrRecyclerView. The
        // RecyclerView is the refreshable view inside that pull-to-refresh wrapper.
        return ((PtrRecyclerView) a.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
    }

    private static View rowView(RecyclerView list, int position) {
        // Scrolls and settles first because the RecyclerView holds view holders only for laid-out
        // rows. A position with no holder makes findViewHolderForAdapterPosition return null, so
        // itemView throws.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }

    /** Runs a step while the backend can't read the table (its request fails), then puts the table back. */
    private static void whileBroken(String table, Runnable step) throws Exception {
        // Keeps the current bytes, or null when the file is absent. It then overwrites the file
        // with one non-JSON character so reading the table fails, runs the step and settles so the
        // failure callback lands. Finally it restores the bytes, or deletes the file if it did not
        // exist before.
        File f = new File(Bmob.dir(), table + ".json");
        byte[] rows = f.exists() ? Files.readAllBytes(f.toPath()) : null;
        Files.write(f.toPath(), "x".getBytes("UTF-8"));
        step.run();
        settle();
        if (rows == null) f.delete(); else Files.write(f.toPath(), rows);
    }

    private static void dialogClick(int id) {
        // Clicks a view inside the dialog returned by dialog(), then runs pending work once.
        // Callers that wait on the backend settle after it.
        dialog().findViewById(id).performClick();
        idle();
    }

    // ---- hot sentences ----

    @Test
    public void hotListShowsApprovedRowsNewestOrMostPraised() throws Exception {
        // Two approved rows and one unapproved row with the highest praise, 50. The unapproved row
        // must appear in neither ordering.
        sentence("较早发表的一句签名", 9, 1);
        sentence("还没审核通过的句子", 50, 0);
        Thread.sleep(1100); // createdAt has second precision
        // Saved after the sleep so it is strictly newest. The default order puts it first even
        // though it has the fewest praises, 1.
        sentence("最新发表的一句签名", 1, 1);
        MainActivity main = tab(R.id.rbTab1);
        RecyclerView list = list(main);
        // getListCount is the adapter's data count: 2 of the 3 saved rows pass review.
        assertEquals(2, ((RecyclerViewAdapterBase<?>) list.getAdapter()).getListCount());
        assertEquals("最新发表的一句签名", rowText(list, 0, R.id.hot_sentence_content));
        assertEquals("较早发表的一句签名", rowText(list, 1, R.id.hot_sentence_content));
        // The top-right toggle switches to most-praised order, so 9 praises now beats 1, and the
        // praise button label carries the count.
        click(main, R.id.new_sentence_top_right);
        settle();
        assertEquals("较早发表的一句签名", rowText(list, 0, R.id.hot_sentence_content));
        assertEquals("点赞 (9)", rowText(list, 0, R.id.hot_sentence_content_share));
    }

    @Test
    public void hotListPagesOf40WithRankBadges() {
        // One row more than a 40-row page, so the first load stops one short and paging must fetch
        // exactly one more.
        for (int i = 1; i <= 41; i++) sentence("第" + i + "条审核通过的签名", 100 - i, 1);
        MainActivity main = tab(R.id.rbTab1);
        click(main, R.id.new_sentence_top_right); // most praised: row i at position i-1
        settle();
        RecyclerView list = list(main);
        RecyclerViewAdapterBase<?> adapter = (RecyclerViewAdapterBase<?>) list.getAdapter();
        assertEquals(40, adapter.getListCount());
        // Only the top three positions show a rank badge. Position 3 is included to show the badge
        // is set to GONE past the top three.
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, rowView(list, i).findViewById(R.id.hot_sentence_sort_icon).getVisibility());
        }
        list.scrollBy(0, 100000); // pull up at the bottom
        settle();
        // Pulling up past the bottom loaded the second page, which holds only the remaining 41st
        // row.
        assertEquals(41, adapter.getListCount());
        assertEquals("第41条审核通过的签名", rowText(list, 40, R.id.hot_sentence_content));
        // Saved after the list loaded, with 1000 praises, so only a reload can bring it to the
        // top.
        sentence("新的最热签名", 1000, 1);
        list.scrollBy(0, -100000);
        pull(main.findViewById(R.id.ptrRecyclerView), 50, 900); // pull down at the top reloads
        assertEquals("新的最热签名", rowText(list, 0, R.id.hot_sentence_content));
        // A pull-down reload replaces the list with a fresh first page instead of appending. The
        // count drops from 41 back to 40 even though 42 rows now exist.
        assertEquals(40, adapter.getListCount());
    }

    @Test
    public void hotPraiseNeedsLoginCountsOnce() throws Exception {
        PersonalSentence s = sentence("一条可以点赞的个性签名", 3, 1);
        MainActivity main = tab(R.id.rbTab1);
        RecyclerView list = list(main);
        // Clicking praise while logged out shows a login prompt and starts the login screen
        // instead of counting.
        rowView(list, 0).findViewById(R.id.hot_sentence_content_share).performClick();
        idle();
        assertTrue(toast().startsWith("使用需要先登录"));
        assertEquals(USLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("praiser", "123456");
        // a praise the server can't take is neither counted nor recorded
        whileBroken("PersonalSentence", () -> rowView(list, 0).findViewById(R.id.hot_sentence_content_share).performClick());
        // The failure toast is the only effect. The checks below show the count moves from 3 to 4
        // just once.
        assertEquals("点赞失败，请稍后重试！", toast());
        // With the table restored, the same click succeeds: 3 becomes 4 both in the label and in
        // the stored row.
        rowView(list, 0).findViewById(R.id.hot_sentence_content_share).performClick();
        settle();
        assertEquals("点赞成功！", toast());
        assertEquals("点赞 (4)", rowText(list, 0, R.id.hot_sentence_content_share));
        assertEquals(4, row("PersonalSentence", s.getObjectId()).getInt("praiseCount"));
        // A second praise by the same logged-in user is refused, and both the label and the stored
        // count stay at 4.
        rowView(list, 0).findViewById(R.id.hot_sentence_content_share).performClick();
        settle();
        assertEquals("已经点赞过了哦！", toast());
        assertEquals("点赞 (4)", rowText(list, 0, R.id.hot_sentence_content_share));
        assertEquals(4, row("PersonalSentence", s.getObjectId()).getInt("praiseCount"));
    }

    @Test
    public void hotCopyAndOpenDetail() throws Exception {
        // Saved one second before the target so that the target is newest and sits at position 0
        // in the default order.
        sentence("另一条不相干的签名内容", 1, 1);
        Thread.sleep(1100);
        PersonalSentence s = sentence("要复制和打开的签名内容", 2, 1);
        MainActivity main = tab(R.id.rbTab1);
        RecyclerView list = list(main);
        rowView(list, 0).findViewById(R.id.hot_sentence_content_copy).performClick();
        idle();
        // The copy button puts the sentence text on the system clipboard and shows a confirmation
        // toast.
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("要复制和打开的签名内容", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", toast());
        // Clicking the row body opens SignInDetailActivity with the sentence passed as a
        // serializable extra under key_sign_in_bean.
        rowView(list, 0).performClick();
        Activity detail = next(main);
        assertTrue(detail instanceof SignInDetailActivity);
        assertEquals(s.getObjectId(), ((PersonalSentence) detail.getIntent().getSerializableExtra("key_sign_in_bean")).getObjectId());
        assertEquals("要复制和打开的签名内容", ((TextView) detail.findViewById(R.id.tvSignContentOld)).getText().toString());
        // The detail title shows the author nickname, which the helper built as 作者2 from the
        // praise count of 2.
        assertEquals("作者2", ((TextView) detail.findViewById(R.id.titleView)).getText().toString());
    }

    // ---- sentence detail ----

    private <T extends Activity> T detail(Class<T> cls, BmobObject s) {
        // Starts the given detail screen with the entity under key_sign_in_bean, the same key the
        // list rows use. It settles so the comment query can return.
        T d = start(cls, new Intent(app, cls).putExtra("key_sign_in_bean", s));
        settle();
        return d;
    }

    /** The comment list has room and the "写评论..." bar lies inside the window. */
    private static void commentAreaOnScreen(Activity detail) {
        // Checks layout, not data. The comment list must have a positive height, and the comment
        // bar's bottom edge (its window y plus its height) must fall within the decor view's
        // height.
        View bar = detail.findViewById(R.id.llToComment);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue(detail.findViewById(R.id.ptrRecyclerView).getHeight() > 0);
        assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= detail.getWindow().getDecorView().getHeight());
    }

    private SignInDetailActivity detail(PersonalSentence s) {
        return detail(SignInDetailActivity.class, s);
    }

    @Test
    public void detailShowsItsCommentsMostPraisedFirstOrEmptyTip() {
        // Two comments on s and a more-praised one on another sentence. The detail must list only
        // its own sentence's comments, ordered by praise (5 before 1) regardless of save order.
        PersonalSentence s = sentence("有评论的一条个性签名", 1, 1);
        PersonalSentence other = sentence("别的一条个性签名内容", 1, 1);
        comment(s.getObjectId(), "赞同的人少的评论", 1);
        comment(other.getObjectId(), "别的句子下的评论", 9);
        comment(s.getObjectId(), "赞同的人多的评论", 5);
        SignInDetailActivity detail = detail(s);
        commentAreaOnScreen(detail);
        RecyclerView list = list(detail);
        assertEquals(2, ((RecyclerViewAdapterBase<?>) list.getAdapter()).getListCount());
        assertEquals("赞同的人多的评论", rowText(list, 0, R.id.tvCommentContent));
        assertEquals("赞同的人少的评论", rowText(list, 1, R.id.tvCommentContent));
        // With comments present the empty tip is hidden. A new sentence with no comments shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.tvEmptyComment).getVisibility());
        PersonalSentence none = sentence("没有评论的一条个性签名", 1, 1);
        assertEquals(View.VISIBLE, detail(none).findViewById(R.id.tvEmptyComment).getVisibility());
    }

    @Test
    public void detailCommentSavedRaisesCountsOnce() throws Exception {
        // Starts at praise 5. A saved comment must raise commentCount from 0 to 1 and praiseCount
        // from 5 to 7, as asserted below.
        PersonalSentence s = sentence("等待评论的一条个性签名", 5, 1);
        LoginUser user = login("commenter", "123456");
        SignInDetailActivity detail = detail(s);
        // a comment the server can't save changes nothing, and the user may comment again
        whileBroken("CommentInfo", () -> {
            // Opens the comment dialog, fills the input and confirms, all while the CommentInfo
            // table can't be read.
            click(detail, R.id.llToComment);
            ((EditText) dialog().findViewById(R.id.dailog_input_content)).setText("写得真好");
            dialogClick(R.id.okView);
        });
        assertEquals("评论失败，请稍后重试!", toast());
        // optInt reads a missing commentCount as 0, so this passes whether the field is absent or
        // stored as 0.
        assertEquals(0, row("PersonalSentence", s.getObjectId()).optInt("commentCount"));
        click(detail, R.id.llToComment);
        ((EditText) dialog().findViewById(R.id.dailog_input_content)).setText("写得真好");
        dialogClick(R.id.okView);
        settle();
        // A successful save closes the dialog.
        assertFalse(dialog().isShowing());
        assertEquals("评论成功!", toast());
        assertEquals(1, table("CommentInfo").length());
        JSONObject c = table("CommentInfo").getJSONObject(0);
        assertEquals(s.getObjectId(), c.getString("sentenceId"));
        assertEquals("写得真好", c.getString("content"));
        // The commenter is recorded in the imei field as the logged-in user's objectId. The
        // nickname is 网友 followed by the login name.
        assertEquals(user.getObjectId(), c.getString("imei"));
        assertEquals("网友commenter", c.getString("nickName"));
        JSONObject stored = row("PersonalSentence", s.getObjectId());
        assertEquals(1, stored.getInt("commentCount"));
        // One comment also adds 2 to the sentence's praise count, taking it from 5 to 7.
        assertEquals(7, stored.getInt("praiseCount"));
        assertEquals("写得真好", rowText(list(detail), 0, R.id.tvCommentContent));
        assertEquals(View.GONE, detail.findViewById(R.id.tvEmptyComment).getVisibility());
        // A second attempt by the same user is refused with a toast, and the table still holds one
        // comment.
        click(detail, R.id.llToComment);
        assertEquals("你已经评论过了!", toast());
        click(detail(s), R.id.llToComment); // also after reopening: the stored comment is theirs
        assertEquals("你已经评论过了!", toast());
        assertEquals(1, table("CommentInfo").length());
    }

    @Test
    public void commentDialogRefusesBadInput() throws Exception {
        PersonalSentence s = sentence("等待评论的一条个性签名", 5, 1);
        login("critic", "123456");
        SignInDetailActivity detail = detail(s);
        click(detail, R.id.llToComment);
        Dialog d = dialog();
        // Each case must leave the dialog open with its own toast: empty input, spaces only, text
        // followed by a run of spaces, and 181 characters (one over the 180 limit). The long text
        // is built by replacing the NUL characters of a new char array.
        String[][] cases = {{"", "请输入评论内容!"}, {"    ", "请不要输入空格!"}, {"好      ", "请不要输入过多的空格!"},
                {new String(new char[181]).replace('\0', '评'), "评论输入超过180字!"}};
        for (String[] c : cases) {
            ((EditText) d.findViewById(R.id.dailog_input_content)).setText(c[0]);
            d.findViewById(R.id.okView).performClick();
            idle();
            assertEquals(c[1], toast());
            assertTrue(d.isShowing());
        }
        // None of the refused inputs reached the backend.
        assertEquals(0, table("CommentInfo").length());
    }

    @Test
    public void commentPraisedOnce() throws Exception {
        PersonalSentence s = sentence("有评论的一条个性签名", 1, 1);
        CommentInfo c = comment(s.getObjectId(), "一条可以点赞的评论", 2);
        login("fan001", "123456");
        RecyclerView list = list(detail(s));
        // a commenter without a head picture gets the default one, loaded at 45dp
        ImageView head = rowView(list, 0).findViewById(R.id.ivCommentHead);
        // Waits up to 20 seconds, in 20 ms steps, for a drawable to appear, since the head picture
        // arrives asynchronously.
        for (long end = System.currentTimeMillis() + 20_000; head.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        // 45dp converted through SizeUtils caps the intrinsic width, so an unscaled default image
        // larger than that fails.
        assertTrue(head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() <= SizeUtils.dp2px(app, 45));
        // A comment's praise is written to CommentInfo, so breaking that table makes the click
        // fail.
        whileBroken("CommentInfo", () -> rowView(list, 0).findViewById(R.id.tvCommentPraiseCount).performClick());
        assertEquals("点赞失败，请稍后重试！", toast());
        rowView(list, 0).findViewById(R.id.tvCommentPraiseCount).performClick();
        settle();
        assertEquals("点赞成功！", toast());
        // The comment's count label shows the bare number, 2 becoming 3.
        assertEquals("3", rowText(list, 0, R.id.tvCommentPraiseCount));
        assertEquals(3, row("CommentInfo", c.getObjectId()).getInt("praiseCount"));
        // The icon next to the count also praises. Going through it, a second praise is refused,
        // and both counts stay at 3.
        rowView(list, 0).findViewById(R.id.ivCommentPraiseCount).performClick();
        settle();
        assertEquals("已经点赞过了哦！", toast());
        assertEquals("3", rowText(list, 0, R.id.tvCommentPraiseCount));
        assertEquals(3, row("CommentInfo", c.getObjectId()).getInt("praiseCount"));
    }

    // ---- interesting sentences ----

    private static InterestingSentence interesting(String text, int checkType) {
        // Interesting sentences carry a fixed author instead of a nickname. checkType splits the
        // approved 1 from the unapproved 0, as for personal sentences.
        InterestingSentence s = new InterestingSentence();
        s.sentence = text;
        s.author = "趣味作者";
        s.checkType = checkType;
        return save(s);
    }

    @Test
    public void interestingListShowsApprovedAndOpensDetail() throws Exception {
        // Tab 3 lists interesting sentences, and only the approved one of these two appears.
        interesting("没通过审核的趣味句子", 0);
        InterestingSentence s = interesting("通过审核的一条趣味句子", 1);
        MainActivity main = tab(R.id.rbTab3);
        RecyclerView list = list(main);
        assertEquals(1, ((RecyclerViewAdapterBase<?>) list.getAdapter()).getListCount());
        assertEquals("通过审核的一条趣味句子", rowText(list, 0, R.id.hot_sentence_content));
        rowView(list, 0).performClick();
        // The detail gets the InterestingSentence under the same key_sign_in_bean extra and shows
        // its author as the title.
        Activity detail = next(main);
        assertTrue(detail instanceof InterestSentenceDetailActivity);
        assertEquals(s.getObjectId(), ((InterestingSentence) detail.getIntent().getSerializableExtra("key_sign_in_bean")).getObjectId());
        assertEquals("通过审核的一条趣味句子", ((TextView) detail.findViewById(R.id.tvSignContentOld)).getText().toString());
        assertEquals("趣味作者", ((TextView) detail.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void interestingDetailListsAndTakesComment() throws Exception {
        InterestingSentence s = interesting("通过审核的一条趣味句子", 1);
        // Saved before the new comment with 0 praise, so the new comment lands at position 1.
        comment(s.getObjectId(), "早先的一条评论", 0);
        LoginUser user = login("joker1", "123456");
        Activity detail = detail(InterestSentenceDetailActivity.class, s);
        commentAreaOnScreen(detail);
        assertEquals("早先的一条评论", rowText(list(detail), 0, R.id.tvCommentContent));
        whileBroken("CommentInfo", () -> {
            click(detail, R.id.llToComment);
            ((EditText) dialog().findViewById(R.id.dailog_input_content)).setText("真有意思");
            dialogClick(R.id.okView);
        });
        assertEquals("评论失败，请稍后重试!", toast());
        assertEquals(0, row("InterestingSentence", s.getObjectId()).optInt("commentCount"));
        click(detail, R.id.llToComment);
        ((EditText) dialog().findViewById(R.id.dailog_input_content)).setText("真有意思");
        dialogClick(R.id.okView);
        settle();
        assertEquals("评论成功!", toast());
        assertEquals("真有意思", rowText(list(detail), 1, R.id.tvCommentContent));
        // The new comment is the second row in CommentInfo, after the seeded one, and carries the
        // user's objectId in imei.
        assertEquals(user.getObjectId(), table("CommentInfo").getJSONObject(1).getString("imei"));
        JSONObject stored = row("InterestingSentence", s.getObjectId());
        assertEquals(1, stored.getInt("commentCount"));
        // After one comment the stored praiseCount is 2, although the helper set no praise.
        assertEquals(2, stored.getInt("praiseCount"));
    }

    // ---- publish ----

    /** Bottom tab 2 → chooser entry → publish screen → its result back to the main screen. */
    private static PublishSentenceActivity publish(MainActivity main, int entry, String text) {
        // The tab-2 button opens a chooser dialog, and the entry picks the kind of sentence.
        // Robolectric only records a launch for result, so the requested activity is started here
        // from that same intent.
        click(main, R.id.rbTab2);
        dialogClick(entry);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PublishSentenceActivity p = start(PublishSentenceActivity.class, intent);
        type(p, R.id.etAddWord, text);
        click(p, R.id.ivAddSure);
        // Confirming must finish the publish screen; the refusal cases in publishScreenRefusals
        // leave it open instead.
        assertTrue(p.isFinishing());
        // Delivers the publish screen's result code and data to MainActivity as the platform would
        // on return, then settles so any backend reply arrives.
        shadowOf(main).receiveResult(intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        settle();
        return p;
    }

    @Test
    public void publishPersonalSentenceAwaitsReview() throws Exception {
        LoginUser user = login("poster", "123456");
        MainActivity main = start(MainActivity.class);
        // tvOpearation0 chooses a personal sentence, and its outcome is reported in a toast.
        publish(main, R.id.tvOpearation0, "今天也要元气满满地出发");
        assertEquals("分享成功，正在等待审核...", toast());
        JSONObject r = table("PersonalSentence").getJSONObject(0);
        assertEquals("今天也要元气满满地出发", r.getString("sentence"));
        // The new row is stored with checkType 0, the unapproved value that keeps rows out of the
        // lists.
        assertEquals(0, r.getInt("checkType"));
        assertEquals(user.getObjectId(), r.getString("imei"));
        assertEquals("网友poster", r.getString("nickName"));
    }

    @Test
    public void publishInterestingSentenceAwaitsReview() throws Exception {
        LoginUser user = login("funny1", "123456");
        MainActivity main = start(MainActivity.class);
        // The interesting-sentence flow reports in a dialog rather than a toast, so the check
        // reads every text in the dialog's view tree.
        whileBroken("InterestingSentence", () -> publish(main, R.id.tvOpearation1, "猫把我的键盘当成了床铺"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("发布失败，请稍后重试!"));
        publish(main, R.id.tvOpearation1, "猫把我的键盘当成了床铺");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("发布成功，正在等待审核..."));
        JSONObject r = table("InterestingSentence").getJSONObject(0);
        assertEquals("猫把我的键盘当成了床铺", r.getString("sentence"));
        assertEquals(0, r.getInt("checkType"));
        assertEquals("网友funny1", r.getString("author"));
        assertEquals(user.getObjectId(), r.getString("userID"));
        // Publishing an interesting sentence writes nothing to PersonalSentence.
        assertEquals(0, table("PersonalSentence").length());
    }

    @Test
    public void publishScreenRefusals() throws Exception {
        // Started without a login: confirming text prompts a login and opens the login screen.
        PublishSentenceActivity p = start(PublishSentenceActivity.class);
        type(p, R.id.etAddWord, "一条没有登录时写的签名");
        click(p, R.id.ivAddSure);
        assertTrue(toast().startsWith("使用需要先登录"));
        assertEquals(USLoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        login("writer", "123456");
        // Checked in turn on the publish screen: empty text, 9 characters against the 10 minimum,
        // text containing a refused term, and 235 characters against the 234 maximum. Each case
        // shows its toast and keeps the screen open.
        String[][] cases = {{"", "请输入内容"}, {"九个字的签名内容啊", "分享内容不得少于10个字!"},
                {"有事加我的qq号聊聊天吧", "分享内容不得含有敏感词汇!"},
                {new String(new char[235]).replace('\0', '字'), "分享内容不得超过234个字!"}};
        for (String[] c : cases) {
            type(p, R.id.etAddWord, c[0]);
            click(p, R.id.ivAddSure);
            assertEquals(c[1], toast());
            assertFalse(p.isFinishing());
        }
    }

    @Test
    public void sendSentenceRefusesNoLettersAndDuplicates() throws Exception {
        // An approved sentence with exactly the text submitted later, to trigger the duplicate
        // refusal.
        sentence("已经有人分享过的签名啊", 1, 1);
        login("copycat", "123456");
        MainActivity main = start(MainActivity.class);
        // Twelve characters pass the publish screen's length check but contain no Chinese
        // characters or letters, so the send step refuses them.
        publish(main, R.id.tvOpearation0, "1234567890!!");
        assertEquals("签名只能包含中文或字母", toast());
        publish(main, R.id.tvOpearation0, "已经有人分享过的签名啊");
        assertEquals("这条签名已经有人分享过了，换一条吧", toast());
        // Neither refused text was stored; only the seeded row remains.
        assertEquals(1, table("PersonalSentence").length());
    }
}
