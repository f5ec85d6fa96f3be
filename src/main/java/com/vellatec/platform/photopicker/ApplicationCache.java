/*
 * Static file helpers: checking whether a font is already downloaded, choosing an app cache
 * directory, and copying an image into the shared Pictures folder. isExistFontStyle derives the
 * file name from the URL's last segment, matching how FragmentHotFontStyle builds the path it
 * loads. saveToPhotoPath copies the bytes, closes the streams on both paths and only then asks the
 * media scanner to index the copy.
 */
package com.vellatec.platform.photopicker;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.FileUtils;
import com.vellatec.platform.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 缓存目录与相册保存
 */
public class ApplicationCache {

    private static final String CACHE_NAME = "AppCachePath_psi";
    private static final String PHOTO_FOLDER = "PersonalitySignIn";

    /**
     * 字体文件（url 的最后一段）是否已下载到 dirPath
     */
    public static boolean isExistFontStyle(String dirPath, String fileUrl) {
        // For example a/b/c.ttf gives c.ttf; a URL without a slash gives the whole string, because
        // lastIndexOf returns -1.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        return new File(dirPath, fileName).exists();
    }

    /**
     * 应用缓存目录（已创建）：当前页面的外部缓存目录，取不到时用 SD 卡下的缓存目录
     */
    public static String getAppCachePath() {
        File dir = null;
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            dir = activity.getExternalCacheDir();
            // Between the two choices, the activity's internal cache is used when its external
            // cache is unavailable.
            if (dir == null) dir = activity.getCacheDir();
        }
        if (dir == null) dir = new File(Environment.getExternalStorageDirectory(), CACHE_NAME);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 把图片复制到系统相册目录（Pictures）并通知媒体库，返回是否成功
     */
    public static boolean saveToPhotoPath(Context context, String imagePath) {
        if (!FileUtils.isFileExists(imagePath)) return false;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PHOTO_FOLDER);
        // Fails when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return false;
        // Keeps the source file name, so saving the same file again overwrites the earlier copy.
        File target = new File(dir, new File(imagePath).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(imagePath);
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks; the last read may fill only part of the buffer, hence writing
            // exactly len bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            LogUtil.e("Face", "saveToPhotoPath: " + e.getMessage());
            return false;
        } finally {
            // Runs on both the success and failure paths.
            FileUtils.closeIO(in, out);
        }
        // Reached only after a complete copy, so the media library is told only about whole files.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }
}
