/*
 * Small file helpers: an existence check, the name part of a path, and quiet closing of several
 * streams.
 */
package com.vellatec.platform.utils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * 路径中的文件名（最后一个分隔符之后）
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return filePath;
        // With no separator present, lastIndexOf returns -1, so "a/b.txt" gives "b.txt" and
        // "b.txt" is returned whole.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Each closeable is closed on its own; nulls are skipped, and an IOException
                    // is logged so the remaining closeables still close.
                    closeable.close();
                } catch (IOException e) {
                    LogUtil.e("Face", "closeIO: " + e.getMessage());
                }
            }
        }
    }
}
