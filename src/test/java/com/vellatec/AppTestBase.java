package com.vellatec;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.usersystem.LoginUser;
import com.vellatec.usersystem.USLoginActivity;
import com.vellatec.platform.utils.OnClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import c.b.BP;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import com.tencent.tauth.Tencent;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the app's tests: fresh static state, a package certificate, and small ways to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    /**
     * Static fields keep their values from one test to the next in the same run, so each one is
     * set back here.
     */
    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        SystemConst.currentUser = null;
        SystemConst.adIsOpen = false;
        SystemConst.isForBidUse = false;
        SystemConst.IS_PINGJIA_THIS = false;
        // the click throttle keeps the last tap time, and each test starts its clock anew
        ReflectionHelpers.setStaticField(OnClickUtil.class, "lastClickTime", 0L);
        // Robolectric gives the package no signatures: the host gives it one (any bytes, not the app's key)
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // shared storage mounted: saved images land in Robolectric's temporary folders, not in the machine's /data
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void resetStandIns() {
        // Test hooks set during a test are put back afterwards, so the next test starts from the
        // same values.
        BP.setPayResultForTest(false);
        Tencent.setIdentityForTest(null, null, null, null);
    }

    /** Runs what is posted to the main looper (the backend answers there). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the screen up to visible. The idle that follows runs its posted work, so
        // backend answers are already shown.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen that {@code from} started last, now running. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        // Reading the started intent removes it from the queue. This fails with a
        // NullPointerException if nothing was started or the intent names no component, as a
        // chooser does.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(cls, intent);
    }

    /** Saves a row through the backend and waits for its answer. */
    protected static <T extends BmobObject> T save(T row) {
        // Errors are ignored and the row is returned either way, so callers check the outcome
        // themselves.
        row.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        idle();
        return row;
    }

    protected static Dialog dialog() {
        // This may be a dialog that was already dismissed; it is null if none was ever shown.
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** A finger drag on a list from fromY to toY, then time passes until its refresh has run. */
    protected static void pull(View list, float fromY, float toY) {
        // Ten moves, 10 ms apart, split the drag evenly. For example, 100 to 600 passes 150, 200,
        // and so on up to 600, with the up at t + 120 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        // the header animates by re-posting itself: run the looper step by step as the clock moves
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 1000 steps of 10 ms give the header up to 10 s of clock, running at most one task per
        // step.
        for (int i = 0; i < 1000; i++) {
            SystemClock.sleep(10);
            if (!looper.isIdle()) looper.runOneTask();
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle here: the text is set synchronously, and the next click runs the looper.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** All visible texts under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditTexts and buttons are TextViews too. An empty text still adds an empty line.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Registers an account in the backend (as the register screen does) and logs it in through the login screen. */
    protected LoginUser login(String account, String password) {
        register(account, password, "网友" + account);
        USLoginActivity login = start(USLoginActivity.class);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
        click(login, R.id.tvUserLogin);
        click(login, R.id.btnSubmit);
        return ApplicationLL.instance.getLoginUser();
    }

    protected static void register(String account, String password, String nickName) {
        LoginUser user = new LoginUser();
        // The backend user name gets a prefix, for example "abc" becomes "sign_abc", while the
        // login screen is typed the bare account.
        user.setUsername("sign_" + account);
        user.setPassword(password);
        user.nickName = nickName;
        // Sign-up errors are ignored, such as an account already registered earlier in the same
        // test. The login that follows shows the outcome.
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser u, BmobException e) {
            }
        });
        idle();
    }
}
