/*
 * Reports whether external storage is mounted and returns its root path.
 */
package com.vellatec.platform.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡相关
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD 卡根目录，以分隔符结尾
     */
    public static String getSDCardPath() {
        // The trailing separator lets callers append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
