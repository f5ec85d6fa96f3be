/*
 * Reads the analytics channel name from the application's manifest meta-data, returning a fixed
 * default when the package info cannot be found or the UMENG_CHANNEL key is absent.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
* 获取渠道名
*/
public class AppMetaDataUtil {

    public static String getYMChannel(Context context) {
        return AppMetaDataUtil.getMetaDataStringApplication(context, "UMENG_CHANNEL", "baidu460");
    }

    private static String getMetaDataStringApplication(Context appContext, String key, String defValue) {
        PackageManager pm = appContext.getPackageManager();
        Bundle md = getAppMetaDataBundle(appContext, pm,appContext.getPackageName());
        if (md != null && md.containsKey(key)) {
            // When the key's manifest value is not a string, as with a purely numeric channel
            // parsed as an integer, Bundle.getString returns null rather than the default.
            return md.getString(key);
        }
        return defValue;
    }

    /**
     * 描述：获取Application metaData
     * @param appContext
     * @param pm
     * @param packageName
     */
    private static Bundle getAppMetaDataBundle(Context appContext, PackageManager pm,String packageName) {
        Bundle metaData = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The not-found case is only logged, and the null bundle that follows leads the caller
            // to the default.
            LogUtil.e("getMetaDataBundle", e.getMessage(), e);
        }
        return metaData;
    }
}
