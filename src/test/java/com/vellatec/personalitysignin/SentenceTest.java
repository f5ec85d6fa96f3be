package com.vellatec.personalitysignin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatec.AppTestBase;
import com.vellatec.entity.CommentInfo;
import com.vellatec.entity.InterestingSentence;
import com.vellatec.entity.PersonalSentence;
import com.vellatec.personalitysignin.detail.InterestSentenceDetailActivity;
import com.vellatec.personalitysignin.detail.SignInDetailActivity;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.USLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-9: hot and interesting sentence lists, their detail and comments, publishing. */
@Config(qualifiers = "h2000dp")
public class SentenceTest extends AppTestBase {

    // ---- helpers ----

    private static <T extends BmobObject> T save(T row) {
        row.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        idle();
        return row;
    }

    private static PersonalSentence sentence(String text, int praise, int checkType) {
        PersonalSentence s = new PersonalSentence();
        s.sentence = text;
        s.nickName = "作者" + praise;
        s.praiseCount = praise;
        s.checkType = checkType;
        return save(s);
    }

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
        File f = new File(Bmob.dir(), name + ".json");
        return f.exists() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), "UTF-8")) : new JSONArray();
    }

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
        click(main, tab);
        settle();
        return main;
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** The visible list of the shown tab or screen (the last one in the view tree that is shown). */
    private static RecyclerView list(View root) {
        RecyclerView found = null;
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof PtrRecyclerView) return ((PtrRecyclerView) root).getRefreshableView();
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = list(((android.view.ViewGroup) root).getChildAt(i));
                if (r != null) found = r;
            }
        }
        return found;
    }

    private static RecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    private static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    // ---- 6. hot sentences ----

    @Test
    public void hotListShowsApprovedRowsNewestOrMostPraised() throws Exception {
        sentence("较早发表的一句签名", 9, 1);
        sentence("还没审核通过的句子", 50, 0);
        Thread.sleep(1100); // createdAt has second precision
        sentence("最新发表的一句签名", 1, 1);
        MainActivity main = tab(R.id.rbTab1);
        RecyclerView list = list(main);
        assertEquals(2, ((com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase<?>) list.getAdapter()).getListCount());
        assertEquals("最新发表的一句签名", rowText(list, 0, R.id.hot_sentence_content));
        assertEquals("较早发表的一句签名", rowText(list, 1, R.id.hot_sentence_content));
        assertFalse(texts(list).contains("还没审核"));
        click(main, R.id.new_sentence_top_right);
        settle();
        assertEquals("较早发表的一句签名", rowText(list, 0, R.id.hot_sentence_content));
        assertEquals("点赞 (9)", rowText(list, 0, R.id.hot_sentence_content_share));
    }
}
