/*
 * Wraps this app's version name in a small immutable AppInfo, or returns null when the package
 * manager cannot find the app.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App 信息
 */
public class AppUtils {

    /**
     * 当前 App 的信息，取不到时为 null
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Only versionName is kept, and it may be null.
            return new AppInfo(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Face", "getAppInfo: " + e.getMessage());
            // Callers must check for null.
            return null;
        }
    }

    /**
     * Immutable holder; the name is fixed at construction.
     */
    public static class AppInfo {
        private final String versionName;

        public AppInfo(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
