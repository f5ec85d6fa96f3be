/*
 * Robolectric tests, built on AppTestBase, that drive older screens and shared platform screens
 * through their views. They check what each screen shows, which intents it starts and what it
 * saves. Helpers write small PNG files with chosen timestamps, read the feedback rows saved as
 * JSON under the files folder, and open the sentence detail screen from an extra. Another helper
 * asserts that a screen started the web page screen with a given URL and title. Every test starts
 * its own screens, and AppTestBase resets the shared static state first.
 */
package com.vellatec.personalitysignin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vellatec.AppTestBase;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.personalitysignin.dialog.USNotAgreeDialog;
import com.vellatec.platform.common.PicturesActivity;
import com.vellatec.platform.common.WebActivity;
import com.vellatec.platform.photopicker.PhotoPickerActivity;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Older screens without routes, the platform screens, the not-agree dialog. */
public class OlderAndPlatformScreensTest extends AppTestBase {

    /**
     * Fixed PNG bytes, decoded once when the class loads and written by png wherever a test needs
     * a picture file.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT);

    private static File png(File dir, String name, long modified) throws Exception {
        // Creates missing parent folders first; Files.write then replaces any file of the same
        // name.
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), PNG);
        // Set after writing, because writing stamps the current time. The picker test relies on
        // these times to order recent before old.
        f.setLastModified(modified);
        return f;
    }

    /** Lets Glide's background loads finish: true once every page of the pager shows its picture, 20 s at most. */
    private static boolean pagesShown(ViewPager pager) throws InterruptedException {
        // Polls every 20 ms until the deadline. Each pass runs the main looper so that Glide
        // results posted there reach the image views.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            boolean shown = pager.getChildCount() > 0;
            // An empty pager counts as not shown, and a single page without a drawable keeps shown
            // false for that pass.
            for (int i = 0; i < pager.getChildCount(); i++) shown &= ((ImageView) pager.getChildAt(i)).getDrawable() != null;
            if (shown) return true;
        }
        return false;
    }

    /** The screen {@code from} started last must be the web page screen showing url under title. */
    private static void assertWebPage(Activity from, String url, String title) throws Exception {
        // next starts the screen from the recorded intent, so the title and URL are read from a
        // running WebActivity.
        Activity web = next(from);
        assertTrue(web instanceof WebActivity);
        assertEquals(title, ((TextView) web.findViewById(com.vellatec.platform.R.id.platform_top_title)).getText().toString());
        WebView view = web.findViewById(com.vellatec.platform.R.id.platform_web_view);
        // The shadow WebView records what was passed to loadUrl; no page is fetched.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    // ---- AboutUsActivity ----

    @Test
    public void aboutUsShowsNameAndVersionAndEveryEntryOpensItsPage() throws Exception {
        AboutUsActivity about = start(AboutUsActivity.class);
        // The name and version are read as the screen set them in its own setup.
        assertEquals("个性签名1.0", ((TextView) about.findViewById(R.id.about_name)).getText().toString());

        click(about, R.id.about_us_evaluation);
        // Each click records one started intent, and getNextStartedActivity takes them off in
        // order, so every check reads the intent from the click just before it.
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.vellatec.personalitysignin", market.getDataString());

        click(about, R.id.about_us_teamwork);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent inside its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // Only the number of recipients is checked, not the address itself.
        assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        click(about, R.id.about_us_home);
        assertWebPage(about, "http://homepage.example/", "官方主页");
        click(about, R.id.about_us_tieba);
        // The forum name in this URL is percent-encoded, and the assertion compares the string
        // exactly.
        assertWebPage(about, "http://tieba.baidu.com/f?kw=%E4%B8%AA%E6%80%A7%E7%AD%BE%E5%90%8D%E5%A4%A7%E5%B8%88", "官方贴吧");

        click(about, R.id.about_us_freedom_support_us);
        // The support entry is checked by the started class name only; PayActivity itself is not
        // built.
        assertEquals(PayActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- FeedBackActivity (older feedback) ----

    private JSONArray feedbackRows() throws Exception {
        // Saved rows live in this JSON file under the app's files folder. A missing file means
        // nothing was saved yet and reads as an empty array.
        File f = new File(app.getFilesDir(), "bmob/FeedBackInfo.json");
        return f.exists() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), "UTF-8")) : new JSONArray();
    }

    @Test
    public void feedbackSavesValidInputAndClearsFields() throws Exception {
        FeedBackActivity feedback = start(FeedBackActivity.class);
        type(feedback, R.id.feedback_input, "希望多些古风签名");
        type(feedback, R.id.feedback_contact, "qq12345");
        // click runs the main looper afterwards, so the save's answer and its toast are in place
        // before the checks.
        click(feedback, R.id.feedback_submit);

        assertEquals("提交成功，感谢您的反馈！", toast());
        assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_input)).getText().toString());
        assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_contact)).getText().toString());
        // The submit button must be enabled again once the save has answered.
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
        JSONArray rows = feedbackRows();
        assertEquals(1, rows.length());
        assertEquals("希望多些古风签名", rows.getJSONObject(0).getString("content"));
        assertEquals("qq12345", rows.getJSONObject(0).getString("contact"));
    }

    @Test
    public void feedbackRefusesTooShortInput() throws Exception {
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // Both the empty text and the two-character text get the same toast, so the lower limit
        // lies above two characters.
        for (String text : new String[]{"", "好的"}) {
            type(feedback, R.id.feedback_input, text);
            click(feedback, R.id.feedback_submit);
            assertEquals("意见内容字数太少!", toast());
        }
        // A refused entry stays in its field instead of being cleared, and no row is written.
        assertEquals("好的", ((TextView) feedback.findViewById(R.id.feedback_input)).getText().toString());
        assertEquals(0, feedbackRows().length());
    }

    // ---- root SignInDetailActivity ----

    private static SignInDetailActivity detail(String author, String text) {
        PersonalSentence s = new PersonalSentence();
        s.author = author;
        s.sentence = text;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInDetailActivity.class);
        // The screen reads its sentence from the key_sign_in_bean extra, so this helper only fills
        // author and sentence.
        return start(SignInDetailActivity.class, intent.putExtra("key_sign_in_bean", s));
    }

    private static List<String> columns(Activity detail) {
        LinearLayout content = detail.findViewById(R.id.sign_in_content_layout);
        List<String> out = new ArrayList<>();
        // Each child of the content layout is one vertical column, and its text holds one
        // character per line.
        for (int i = 0; i < content.getChildCount(); i++) out.add(((TextView) content.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void olderDetailShowsSentenceVerticallyAndSharesIt() {
        // no user logged in: the screen opens all the same
        assertNull(SystemConst.currentUser);
        // Uses 15 characters plus a newline to test both the column split and how the newline is
        // handled.
        SignInDetailActivity detail = detail("李白", "床前明月光疑是地上霜举头\n望明月");
        assertFalse(detail.isFinishing());
        assertEquals("李白", ((TextView) detail.findViewById(R.id.titleView)).getText().toString());
        // Columns take eight characters, each followed by a newline. The 15 characters give a
        // first column of 8 (床 to 地) and a second of 7 (上 to 月). The newline in the input is
        // dropped rather than starting a new column.
        assertEquals(Arrays.asList("床\n前\n明\n月\n光\n疑\n是\n地\n", "上\n霜\n举\n头\n望\n明\n月\n"), columns(detail));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.rightLayout).getVisibility());
        click(detail, R.id.rightLayout);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the sentence exactly as given, newline included.
        assertEquals("床前明月光疑是地上霜举头\n望明月", send.getStringExtra(Intent.EXTRA_TEXT));

        // opened without a sentence: sharing does nothing
        SignInDetailActivity empty = start(SignInDetailActivity.class);
        click(empty, R.id.rightLayout);
        // null means no intent was recorded since this screen started.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void olderDetailShowsTextWithLatinLetterInOneColumn() {
        SignInDetailActivity detail = detail("佚名", "Love 是一切的答案");
        // A Latin letter keeps the whole sentence in one column, unsplit and without added
        // newlines.
        assertEquals(Arrays.asList("Love 是一切的答案"), columns(detail));
    }

    // ---- platform screens ----

    @Test
    public void picturesShowGivenPicturesFromGivenPosition() throws Exception {
        // The pictures go in the app's cache folder, so nothing needs shared storage.
        File dir = new File(app.getCacheDir(), "pics");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) paths.add(png(dir, "p" + i + ".png", 1000).getAbsolutePath());
        // The screen takes the file paths from the pictures extra and the page to open first from
        // the position extra.
        Intent intent = new Intent(app, PicturesActivity.class).putExtra("pictures", paths).putExtra("position", 1);
        PicturesActivity pictures = start(PicturesActivity.class, intent);

        ViewPager pager = pictures.findViewById(com.vellatec.platform.R.id.platform_pictures_pager);
        // Three paths give three pages, and position 1 opens on the second of them.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // With ViewPager's default of keeping one page on each side, opening at position 1 lays
        // out all three pages as children.
        assertTrue(pagesShown(pager));
    }

    @Test
    public void photoPickerListsPictureFoldersAndAnswersTappedPath() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // One file sits in a Camera subfolder of DCIM and one directly in Pictures, and both are
        // expected in the grid. Their times make recent newer than old.
        File old = png(new File(dcim, "Camera"), "old.png", 1_000_000);
        File recent = png(pictures, "recent.png", 2_000_000);
        // A picture inside a folder whose name starts with a dot, and a text file, are both left
        // out. That is why the grid counts two.
        png(new File(dcim, ".thumbnails"), "thumb.png", 3_000_000);
        Files.write(new File(pictures, "notes.txt").toPath(), "x".getBytes());
        // Granted before the screen starts, so the picker may read these folders as soon as it
        // opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        PhotoPickerActivity picker = start(PhotoPickerActivity.class);
        GridView grid = picker.findViewById(com.vellatec.platform.R.id.platform_photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first, by the modification times set above.
        assertEquals(recent.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(old.getAbsolutePath(), grid.getAdapter().getItem(1));

        // Taps the second cell; the picker returns that one path in picker_result and finishes at
        // once.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(old.getAbsolutePath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result"));

        PhotoPickerActivity back = start(PhotoPickerActivity.class);
        // Going back without a choice finishes the picker with RESULT_CANCELED.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    // ---- USNotAgreeDialog ----

    @Test
    public void notAgreeDialogButtonsCallListenerAndLinksOpenWebPages() throws Exception {
        // AboutUsActivity serves only as the dialog's host and as the activity whose started
        // intents are read.
        AboutUsActivity host = start(AboutUsActivity.class);
        final List<String> calls = new ArrayList<>();
        USNotAgreeDialog.OnSelectedListener listener = new USNotAgreeDialog.OnSelectedListener() {
            @Override
            public void onSelectRight() {
                calls.add("right");
            }

            @Override
            public void onSelectLeft() {
                calls.add("left");
            }
        };
        // The links in the dialog start their pages from host, which is why assertWebPage reads
        // host's started intents.
        USNotAgreeDialog.Ins().showDialog(host, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("《隐私政策》"));

        // Each link opens its page but leaves the dialog up; that is checked once after both
        // links.
        dialog.findViewById(R.id.tvFirstAgreeYSZC).performClick();
        assertWebPage(host, "http://www.app-pages.example/AppHtml/gxqmdsAppYsclV.html", "隐私政策");
        dialog.findViewById(R.id.tvFirstAgreeZCXY).performClick();
        assertWebPage(host, "http://www.app-pages.example/AppHtml/gxqmdsAppYhzcxyV.html", "注册协议");
        assertTrue(dialog.isShowing());

        // The cancel view leads to onSelectRight and dismisses the dialog.
        dialog.findViewById(R.id.cancelView).performClick();
        assertEquals(Arrays.asList("right"), calls);
        assertFalse(dialog.isShowing());

        // A second showing after dismissal; getLatestDialog now returns this new dialog.
        USNotAgreeDialog.Ins().showDialog(host, listener);
        Dialog again = ShadowDialog.getLatestDialog();
        // The ok view leads to onSelectLeft. calls keeps the order of the callbacks, so the list
        // reads right, then left.
        again.findViewById(R.id.okView).performClick();
        assertEquals(Arrays.asList("right", "left"), calls);
        assertFalse(again.isShowing());
    }
}
