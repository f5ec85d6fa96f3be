package com.vellatec.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.vellatec.platform.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileReaderUtils {

    /**
     * Reads the whole asset as text; the bytes are gathered first and decoded once with the
     * platform default charset, so a multi-byte character across a 4096-byte chunk stays whole.
     * The stream is closed on every path.
     */
    public static String getAssetsText(Context context, String filePath) throws IOException {
        try (InputStream in = context.getResources().getAssets().open("" + filePath)) {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len ; (len = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString();
        }
    }

    public static String getCreateTime(String path) {

        String str = "";
        try {
            // Runs a Windows "cmd" directory listing (the path and the /tc switch as separate
            // arguments), so on a device without cmd exec throws IOException and the method
            // returns "".
            Process child = Runtime.getRuntime().exec(new String[]{"cmd", "/C", "dir", path, "/tc"});
            InputStream stream = child.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            for (String line; (line = reader.readLine()) != null; ) {
                // Takes the first 17 characters of the first listing line ending in .txt or .png
                // as the date text; a shorter such line throws StringIndexOutOfBoundsException,
                // which is not caught.
                if (line.endsWith(".txt")) {
                    str = line.substring(0, 17);
                    break;
                } else if (line.endsWith(".png")) {
                    str = line.substring(0, 17);
                    break;
                }
            }
        } catch (IOException e) {
            LogUtil.e("FileReaderUtils.class", "获取文件日期异常---------->" + e.toString());
        }
        return str;
    }

    /**
     * Joins path with the last segment of url after the final "/"; a url without "/" gives
     * lastIndexOf -1, so the whole url is appended. Example: ("/sd", "a/b/c.png") gives
     * "/sd/c.png".
     */
    public static String getFilePath(String path, String url) {

        int start = url.lastIndexOf("/");
        return path + "/" + url.substring(start + 1, url.length());
    }

    /**
     * Copies raw resource id to the app databases directory only when no file named dbName exists
     * yet, so an existing database is never overwritten. A failed copy is logged and its partial
     * file removed, so a later call copies again.
     */
    public static void writeDB(Context context, int id, String dbName) {

        String path = "/data/data/" + context.getPackageName() + "/databases";
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates just the last level; the parent data directory must already exist.
                dir.mkdir();
            }
            String dbPath = path + "/" + dbName;
            File file = new File(dbPath);
            if (!file.exists()) {
                try (InputStream inputStream = context.getResources().openRawResource(id);
                     FileOutputStream os = new FileOutputStream(dbPath)) {
                    byte[] buff = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buff)) > 0) {
                        os.write(buff, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("FileReaderUtils.class", "T Exception------------->" + e.toString());
            new File(path, dbName).delete();
        }
    }

    /**
     * Scales bytes to B, K, M or G with two decimals; values below 1 give "". Example: 1536 gives
     * "1.50K". The "#.00" pattern drops the leading zero below 1, e.g. 0.5 would print ".50".
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1) {
            fileSizeString = "";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;

    }


    /**
     * Sums file lengths recursively. A path that listFiles can't list (a plain file, a missing
     * path) gives its own length, 0 when missing.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return file.length();
        }
        for (int i = 0; i < fileList.length; i++) {
            // 如果下面还有文件
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }

        return size;
    }

    /**
     * @param path          文件夹路径
     * @param deleteSelf 是否删除自己
     * @throws IOException
     */
    public static void deleteFolderFile(String path, boolean deleteSelf) throws IOException {

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            //判断是文件还是目录
            if (file.isDirectory()) {
                //递归获取目录下的所有文件
                File[] children = file.listFiles();
                // Children are removed first so that a directory is empty by the time it is
                // checked below; an unreadable directory (listFiles null) is skipped.
                for (int i = 0; children != null && i < children.length; i++) {
                    deleteFolderFile(children[i].getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {
                //如果是文件则直接删除（或者如果没有子文件了，则删除自己）
                if (!file.isDirectory()) {
                    file.delete();
                    //目录，但是没有子文件。则删除自己。
                } else if (file.listFiles() != null && file.listFiles().length == 0) {
                    file.delete();
                }
            }
        }
    }
}
