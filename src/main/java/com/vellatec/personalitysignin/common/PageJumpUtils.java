/*
 * Starts other screens from a stored context: a web page with url and title extras, a photo picker
 * that returns a result, and a full-screen picture viewer opened at the first image. Each method
 * builds an explicit intent and passes its data as extras with fixed key names.
 */
package com.vellatec.personalitysignin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellatec.platform.common.PicturesActivity;
import com.vellatec.platform.common.WebActivity;
import com.vellatec.platform.photopicker.PhotoPickerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转工具类
 */
public class PageJumpUtils {
    private Context context;

    public PageJumpUtils(Context context) {
        this.context = context;
    }

    public void jumpToH5Web(String jumpUrl, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", jumpUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The picker opens without camera or video and with select_mode 0; the result goes to the
     * given activity's onActivityResult under requestCode, and the stored context only builds the
     * intent.
     */
    public void selectedImage(Activity activity, int requestCode) {
        // 跳转到图片选择器
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("is_show_video", false);
        intent.putExtra("select_mode", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    public void jumpToBigImage(List<String> pictureUrls) {
        Intent intent = new Intent(context, PicturesActivity.class);
        // The cast requires the list to be serializable, such as an ArrayList; any other list type
        // throws ClassCastException here.
        intent.putExtra("pictures", (Serializable) pictureUrls);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    /**
     * Wraps the single path in a one-element ArrayList, so the viewer opens on it at position 0.
     */
    public void jumpToBigImage(String filePath) {
        List<String> pictureUrls = new ArrayList<>();
        pictureUrls.add(filePath);
        Intent intent = new Intent(context, PicturesActivity.class);
        intent.putExtra("pictures", (Serializable) pictureUrls);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }
}
