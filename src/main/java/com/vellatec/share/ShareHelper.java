/*
 * Sends plain text to the system share chooser, using title both as the subject extra and as the
 * chooser's heading, started from the given activity.
 */
package com.vellatec.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 系统分享：把文字交给分享面板
 */
public class ShareHelper {

    public static void share(String title, Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
