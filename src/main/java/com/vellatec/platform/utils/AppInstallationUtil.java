/*
 * Sends the user to this app's store page so they can rate it, and reports the outcome to an
 * optional listener.
 */
package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vellatec.platform.common.OnSuccessListener;

/**
 * 应用市场相关
 */
public class AppInstallationUtil {

    public static void pingjiaMyApp(Activity mActivity) {
        pingjiaMyApp(mActivity, null);
    }

    /**
     * 打开应用市场中本应用的页面去评价；没有应用市场时提示并回调 failed
     */
    public static void pingjiaMyApp(Activity mActivity, OnSuccessListener listener) {
        // The market: scheme is resolved by whichever app store is installed; the package name
        // selects this app's page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
            // Success only means the store screen was launched, not that a rating was left; the
            // package name is passed back.
            if (listener != null) listener.success(mActivity.getPackageName());
        } catch (ActivityNotFoundException e) {
            LogUtil.e("Face", "没有找到应用市场: " + e.getMessage());
            AlertUtil.showShort(mActivity, "您的手机没有安装应用市场!");
            if (listener != null) listener.failed("没有安装应用市场");
        }
    }
}
