/*
 * Writes bitmaps into a directory as JPEG or PNG at quality 100 through one shared save routine,
 * and reads large images back downsampled. readCompressBitmap first decodes only the image size,
 * then picks a power-of-two sample size before the real decode.
 */
package com.vellatec.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存与压缩读取
 */
public class BitmapUtils {

    /**
     * 保存为 JPEG，返回文件路径
     */
    public static String SaveBitmap(Bitmap bitmap, String dirPath, String fileName) throws IOException {
        return save(bitmap, dirPath, fileName, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 保存为 PNG（保留透明），返回文件路径
     */
    public static String SaveBitmapPng(Bitmap bitmap, String dirPath, String fileName) throws IOException {
        return save(bitmap, dirPath, fileName, Bitmap.CompressFormat.PNG);
    }

    private static String save(Bitmap bitmap, String dirPath, String fileName, Bitmap.CompressFormat format) throws IOException {
        File dir = new File(dirPath);
        // Creates any missing parent directories and throws, instead of returning a path, when
        // that fails.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dirPath);
        }
        File file = new File(dir, fileName);
        // An existing file with this name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 matters for JPEG, while PNG is lossless and ignores it; a false return
            // from compress becomes an IOException.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("图片保存失败: " + file.getPath());
            }
            out.flush();
        } finally {
            // Closed in finally so the stream is released even when compress fails or throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 按 maxWidth x maxHeight 缩小采样读取图片
     */
    public static Bitmap readCompressBitmap(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while halving once more would still reach a limit. For example, 4000x3000 with
        // 1000x1000: 2000 is at least 1000, so 2; 1000 is at least 1000, so 4; 500 and 375 are
        // both below, so it stops and decodes at 1000x750. For an unreadable file the size is -1,
        // so with positive limits the loop does not run.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // Second pass decodes the pixels at the chosen sample size.
        return BitmapFactory.decodeFile(path, options);
    }
}
