/*
 * Reads this app's own version name and version code from the package manager, returning an empty
 * string or zero when the lookup fails.
 */
package com.vellatec.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 包信息
 */
public class PkgUtil {

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName yields the empty string rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
