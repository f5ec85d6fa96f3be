/*
 * Opens a URL in whatever app handles ACTION_VIEW for it, and shows a Toast when no such app
 * exists.
 */
package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统浏览器打开网页
 */
public class BrowserUtil {

    public static void linkToWebSite(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires NEW_TASK; an Activity context
        // keeps the page in its own task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertUtil.showShort(context, "没有可打开网页的浏览器!");
        }
    }
}
