/*
 * Robolectric run that walks the app's first three screens, starting from its launch intent. show
 * builds each activity from an intent and lets the main looper run. It then prints the visible
 * texts through printTexts and draws the window into a bitmap saved as a PNG under target/. start
 * chains the screens by taking the intent each one started last, taps agree on the first, and
 * prints whether the main screen is finishing.
 */
package com.vellatec.personalitysignin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README): launches the app as Android does, from its launcher activity, prints each screen's
 * texts and saves its screenshot under target/, taps "agree" and goes on to the main screen, where the
 * signing-certificate check closes the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the host gives the package a certificate (any bytes: this is not the app's own key)
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Set before the first activity is built, so every screen in the run reads the same
        // package signatures.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};

        // Resolves the activity the manifest marks as launcher, as the home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = show(launch, 1);
        first.findViewById(R.id.tvFirstAgree).performClick();
        System.out.println("tapped: agree");

        // getNextStartedActivity gives null if a screen started nothing, and show would then fail
        // on getComponent. The run relies on agree starting the second screen, and on the second
        // starting the main one.
        Activity start = show(shadowOf(first).getNextStartedActivity(), 2);
        Activity main = show(shadowOf(start).getNextStartedActivity(), 3);
        // isFinishing after setup and idle tells whether the main screen called finish on itself
        // during start-up.
        System.out.println(main.isFinishing()
                ? "signing-certificate check: the certificate does not match, the app closes"
                : "main screen stays open");
    }

    private Activity show(Intent intent, int n) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the tasks already posted to the main looper, so work queued during setup shows up
        // in the text dump and screenshot.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== screen " + n + ": " + cls.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap throws on a zero size, which a window not
        // yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + n + "-" + cls.getSimpleName() + ".png");
        // The path is relative, so the file lands in target/ under the working directory, and the
        // write fails if that folder does not exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
        return activity;
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Skips empty TextViews; the check above already leaves out hidden or gone views together
        // with everything under them.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
