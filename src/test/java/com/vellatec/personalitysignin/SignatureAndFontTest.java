/*
 * Exercises the signature maker page, the font list with download and selection, and the big
 * signature image screen. Most checks run on MainActivity after its certificate check has finished
 * it, using its still-attached fragments. Steps that open the VIP dialog or download a font run on
 * a Host activity from host, where the fragment is added and resumed normally. saveFonts uploads a
 * copy of a bundled TTF and saves two FontStyleInfo rows, one regular and one VIP. Results are
 * read from the application's font fields, the ORM table, shared preferences, broadcasts and files
 * written to public storage.
 */
package com.vellatec.personalitysignin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatec.AppTestBase;
import com.vellatec.constant.IConstant;
import com.vellatec.entity.FontStyleInfo;
import com.vellatec.entity.PersonalSignin;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.photopicker.PhotoPickerActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a signature, choose and download a font, big signature image. */
public class SignatureAndFontTest extends AppTestBase {

    /**
     * Display names of the two cloud fonts that saveFonts creates. The list helpers find rows by
     * these names.
     */
    private static final String FONT = "风舞体", VIP_FONT = "金榜体";

    @Test
    public void createSignatureDrawsAndSaves() throws Exception {
        // The drawn preview must take both the typed text and the application's current typeface.
        MainActivity main = mainScreen();
        View page = main.createSignIn.getView();
        TextView drawn = page.findViewById(R.id.input_word_to_draw_text);
        ((TextView) page.findViewById(R.id.input_your_word_edit)).setText("张三丰");
        tap(page, R.id.create_personality_word);
        assertEquals("张三丰", drawn.getText().toString());
        assertSame(ApplicationLL.instance.usingFontStyle, drawn.getTypeface());

        tap(page, R.id.save_create_personality_img);
        // The save dialog names the file after 已保存到：, which is five characters, so the path is the
        // rest of that line.
        String shown = dialogTexts();
        String path = shown.substring(shown.indexOf("已保存到：") + 5).split("\n")[0];
        assertTrue(path, new File(path).isFile());
        // Exactly one PersonalSignin row records the same path. The path is also stored in
        // preferences, and the first broadcast sent carries the widget update action.
        List<PersonalSignin> rows = ApplicationLL.getORMOpearationDao().getDao(PersonalSignin.class).queryForAll();
        assertEquals(1, rows.size());
        assertEquals(path, rows.get(0).imagePath);
        assertEquals(path, ApplicationLL.getSPUtils().getString(IConstant.SP_PERSONAL_SIGN_IMAGHE_PATH));
        assertEquals("my.action.APPWIDGET_UPDATE", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void createSignatureRules() throws Exception {
        login("create01", "123456");
        MainActivity main = mainScreen();
        View page = main.createSignIn.getView();
        TextView drawn = page.findViewById(R.id.input_word_to_draw_text);
        TextView edit = page.findViewById(R.id.input_your_word_edit);

        // Saving before generating opens a dialog asking to generate first. Generating with empty
        // input shows a toast.
        tap(page, R.id.save_create_personality_img);
        assertTrue(dialogTexts().contains("请先生成自己的个性签名!"));
        tap(page, R.id.create_personality_word);
        assertEquals("请输入名字!", toast());
        // Eleven characters exceed the 10-character limit for a user who is not VIP.
        edit.setText("一二三四五六七八九十一");
        tap(page, R.id.create_personality_word);
        assertEquals("普通用户只能生成10个字!成为Vip可享受30字超长生成特权!", toast());

        // 广告开启：不是 VIP 也没有 50 积分 → 获取机会对话框，不生成（对话框只开在未关闭的页面上）
        SystemConst.adIsOpen = true;
        View live = host(new FragmentCreateBusinessCard());
        ((TextView) live.findViewById(R.id.input_your_word_edit)).setText("张三");
        tap(live, R.id.create_personality_word);
        assertTrue(dialogTexts().contains("开通VIP"));
        // Nothing was drawn: the preview text stays empty.
        assertEquals("", ((TextView) live.findViewById(R.id.input_word_to_draw_text)).getText().toString());

        // Marking the current user VIP raises the limit to 30, so 31 characters are refused and
        // exactly 30 are drawn.
        SystemConst.currentUser.isVip = true;
        String thirty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        edit.setText(thirty + "一");
        tap(page, R.id.create_personality_word);
        assertEquals("输入名字不能超过30个字!", toast());
        edit.setText(thirty);
        tap(page, R.id.create_personality_word);
        assertEquals(thirty, drawn.getText().toString());
    }

    @Test
    public void chooseAndDownloadFont() throws Exception {
        saveFonts();
        // The download writes the font under IMAGE_PATH, and write-storage permission is granted
        // before it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 下载要求页面未关闭：在正常的页面上下载
        ListView list = host(new FragmentHotFontStyle()).findViewById(R.id.hot_font_style_listview);
        // A row's texts are the font name, its use status and its button label, one per line.
        // Before download the row offers 下载.
        assertEquals(FONT + "\n下载后使用\n下载\n", texts(row(list, FONT)));
        assertTrue(texts(list).contains(VIP_FONT));
        tap(row(list, FONT), R.id.font_style_down);
        // The downloaded file takes the uploaded file's name, fengwu.ttf, not the display name.
        File font = new File(ApplicationLL.instance.IMAGE_PATH, "fengwu.ttf");
        assertTrue(font.isFile());
        assertTrue(dialogTexts().contains("下载新字体成功！" + font.getAbsolutePath()));
        assertEquals(FONT + "\n未使用\n已下载\n", texts(row(list, FONT)));

        // 首页：从生成页去选字体，点已下载的字体
        MainActivity main = mainScreen();
        // The maker page's change-font button moves the pager to page 1, the font list.
        tap(main.createSignIn.getView(), R.id.create_personality_change_font_style);
        assertEquals(1, main.mViewPager.getCurrentItem());
        list = main.hotFontStyle.getView().findViewById(R.id.hot_font_style_listview);
        assertEquals(FONT + "\n未使用\n已下载\n", texts(row(list, FONT)));
        // Picking a downloaded font sets the application's font name and typeface and marks the
        // row as in use. It also returns the pager to page 0, where the maker shows the font name.
        useFont(list, FONT);
        assertEquals(FONT, ApplicationLL.instance.fontStyleName);
        assertNotSame(Typeface.DEFAULT, ApplicationLL.instance.usingFontStyle);
        assertEquals(FONT + "\n使用中\n已下载\n", texts(row(list, FONT)));
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertEquals(FONT, ((TextView) main.createSignIn.getView().findViewById(R.id.create_personality_font_style)).getText().toString());

        // 重新启动应用：从偏好设置恢复字体
        ApplicationLL restarted = new ApplicationLL();
        // attachBaseContext is protected on ContextWrapper, so it is called by reflection to give
        // the new instance the test app's context before onCreate runs.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext", ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertEquals(FONT, restarted.fontStyleName);
        assertNotSame(Typeface.DEFAULT, restarted.usingFontStyle);
    }

    @Test
    public void fontRules() throws Exception {
        saveFonts();
        // 没下载的字体：点了不换字体
        MainActivity main = mainScreen();
        main.mViewPager.setCurrentItem(1);
        idle();
        // VIP_FONT was never downloaded, so picking it shows a toast and leaves the default name
        // and Typeface.DEFAULT in place.
        useFont(main.hotFontStyle.getView().findViewById(R.id.hot_font_style_listview), VIP_FONT);
        assertEquals("请先下载该字体", toast());
        assertEquals("系统默认", ApplicationLL.instance.fontStyleName);
        assertSame(Typeface.DEFAULT, ApplicationLL.instance.usingFontStyle);

        // VIP 字体：广告开启且没有 VIP → 获取机会对话框，不下载（在未关闭的页面上）
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemConst.adIsOpen = true;
        // Tapping download on the VIP row with ads on and no VIP opens the offer dialog, and no
        // jinbang.ttf file appears.
        tap(row(host(new FragmentHotFontStyle()).findViewById(R.id.hot_font_style_listview), VIP_FONT), R.id.font_style_down);
        assertTrue(dialogTexts().contains("开通VIP"));
        assertFalse(new File(ApplicationLL.instance.IMAGE_PATH, "jinbang.ttf").exists());
    }

    @Test
    public void bigSignatureImage() throws Exception {
        login("bigimg01", "123456");
        MakingHighSignInActivity making = start(MakingHighSignInActivity.class);
        ViewGroup columns = making.findViewById(R.id.llSignInWordContent);
        // Each child of the columns container is one vertical column of up to eight characters,
        // one per line. The placeholder text fills the first column.
        assertEquals("点\n击\n下\n方\n按\n钮\n输\n入\n", column(columns, 0));

        // 新文字来自“输入文字”页
        click(making, R.id.selectedBgCreatePersonalWordInput);
        Activity add = next(making);
        assertTrue(add instanceof PublishSentenceActivity);
        type(add, R.id.etAddWord, "春风十里不如你的笑容");
        click(add, R.id.ivAddSure);
        // The input screen's result is delivered by hand. Its 10 characters split into a column of
        // 8 and a column of 2.
        shadowOf(making).receiveResult(new Intent(making, PublishSentenceActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
        assertEquals(2, columns.getChildCount());
        assertEquals("春\n风\n十\n里\n不\n如\n你\n的\n", column(columns, 0));
        assertEquals("笑\n容\n", column(columns, 1));

        // 保存文字（PNG）和保存大图（JPG），都复制到系统相册
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PersonalitySignIn");
        // Saving the text writes a PNG of the columns block, and saving the image writes a JPG of
        // the whole sign-in block, both into the PersonalitySignIn folder under public Pictures.
        click(making, R.id.saveCreatePersonalWord);
        awaitDialog("保存成功,请到手机相册查看!");
        click(making, R.id.saveCreatePersonalWordImage);
        awaitDialog("保存成功,请到手机相册查看!");
        String[] saved = album.list();
        assertEquals(2, saved.length);
        // Decoding bounds only, each saved image must match the on-screen size of the block it
        // came from, chosen by its extension.
        for (String name : saved) {
            View block = making.findViewById(name.endsWith(".png") ? R.id.llSignInWordContent : R.id.rlSignInContent);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(album, name).getPath(), size);
            assertEquals(name, block.getWidth() + "x" + block.getHeight(), size.outWidth + "x" + size.outHeight);
        }
        // One file ends in .png and the other does not, so the two saves did not produce the same
        // kind of file.
        assertTrue(String.join(",", saved), saved[0].endsWith(".png") != saved[1].endsWith(".png"));

        // 图片选择器选中的图片成为背景
        File bg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "bg.png");
        // A 60x40 solid blue PNG under DCIM, which the picker's grid lists by absolute path.
        bg.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(bg)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageView background = making.findViewById(R.id.ivSignInBg);
        Drawable before = background.getDrawable();
        click(making, R.id.selectedBgCreatePersonalWord);
        Activity picker = next(making);
        assertTrue(picker instanceof PhotoPickerActivity);
        GridView grid = picker.findViewById(R.id.platform_photo_grid);
        int at = -1;
        // Finds the grid position whose item equals the file's absolute path; at stays -1 if it is
        // not listed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) if (bg.getAbsolutePath().equals(grid.getAdapter().getItem(i))) at = i;
        grid.performItemClick(null, at, at);
        shadowOf(making).receiveResult(new Intent(making, PhotoPickerActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits up to 1000 rounds of 20 ms, about 20 seconds, for the background to change from
        // its earlier drawable, since the picked file loads asynchronously.
        for (int i = 0; i < 1000 && (background.getDrawable() == before || background.getDrawable() == null); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        assertNotSame(before, background.getDrawable());
    }

    /** 首页：证书检查关闭了应用，测试在检查之后继续使用仍然可用的页面 */
    private MainActivity mainScreen() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        return main;
    }

    /** 未关闭的应用页面，页面片段照常加入并显示（加入后即 resume，懒加载运行）；VIP 对话框只开在 ABaseActivity 上 */
    private static View host(Fragment fragment) {
        start(Host.class).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    /**
     * A bare ABaseActivity with an empty content hook, used only as a live container for
     * fragments.
     */
    public static class Host extends ABaseActivity {
        @Override
        public void addViewIntoContent() {
        }
    }

    /** 两个云端字体：普通字体 FONT 和 VIP 字体 VIP_FONT，字体文件通过后端上传（Robolectric 自带的 TTF 的副本） */
    private void saveFonts() throws Exception {
        // FONT is regular and VIP_FONT is VIP, each stored under its own file name so the download
        // checks can look for that name.
        saveFont(FONT, false, "fengwu.ttf");
        saveFont(VIP_FONT, true, "jinbang.ttf");
    }

    private void saveFont(String name, boolean vip, String fileName) throws Exception {
        // Copies the fonts/AndroidClock.ttf resource into the cache dir under the given name and
        // uploads it. It then saves a FontStyleInfo that points at the uploaded file and records
        // its byte size. The listeners ignore both results, and the idle after each call lets the
        // upload and the save finish before the next step.
        File copy = new File(app.getCacheDir(), fileName);
        try (InputStream in = AppTestBase.class.getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        BmobFile file = new BmobFile(copy);
        file.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
        FontStyleInfo info = new FontStyleInfo();
        info.name = name;
        info.isVip = vip;
        info.fontFileSize = copy.length();
        info.fontStyleFile = file;
        info.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        idle();
    }

    private static View row(ListView list, String name) {
        // Searches only the list's attached child views, not its adapter, so the font must be on
        // screen. When no row matches, it throws with all visible texts to show what was there.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.font_style_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    private static void useFont(ListView list, String name) {
        View row = row(list, name);
        // The click goes through performItemClick with the row's adapter position, as a tap on the
        // list would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        idle();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String column(ViewGroup columns, int index) {
        return ((TextView) columns.getChildAt(index)).getText().toString();
    }

    /** 保存在后台线程复制到相册，结束时弹出结果 */
    private static void awaitDialog(String text) throws InterruptedException {
        // Polls up to 1000 rounds of 20 ms before asserting. It dismisses the dialog afterwards so
        // the next wait does not match this dialog's text.
        for (int i = 0; i < 1000 && !dialogTexts().contains(text); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(dialogTexts().contains(text));
        ShadowDialog.getLatestDialog().dismiss();
    }
}
