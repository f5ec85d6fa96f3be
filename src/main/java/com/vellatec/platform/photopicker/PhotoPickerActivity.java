/*
 * Walks the public DCIM and Pictures trees once storage permission is settled, keeps image files
 * by extension and shows them newest first as square Glide thumbnails in a grid. mPhotos is the
 * one list behind the adapter: loadPhotos refills it and the click handler reads from it by
 * position, so the grid and the returned path always match. The permission prompt appears only on
 * API 23 and above, and when it is answered photos load whatever the answer.
 */
package com.vellatec.platform.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.R;
import com.vellatec.platform.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片选择：列出相册（DCIM）和图片（Pictures）目录下的图片，点选一张返回。
 * 结果：RESULT_OK + "picker_result"（只含所选路径的 ArrayList）；返回键为 RESULT_CANCELED。
 * 唯一的调用方用单选模式（select_mode 0）且不显示拍照、视频，这里只做单选图片。
 */
public class PhotoPickerActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 1;
    private final ArrayList<String> mPhotos = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_photo_picker_activity);
        ((TextView) findViewById(R.id.platform_top_title)).setText(R.string.platform_photo_picker_title);
        findViewById(R.id.platform_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 每行3张正方形缩略图
        final int size = resources.getDisplayMetrics().widthPixels / 3;
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public Object getItem(int position) {
                return mPhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are; only new ones get the scale type and
                // fixed height, and Glide replaces any pending load on a reused view.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(mActivity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                }
                Glide.with(mActivity).load(mPhotos.get(position)).centerCrop().into(imageView);
                return imageView;
            }
        };
        GridView gridView = (GridView) findViewById(R.id.platform_photo_grid);
        // The empty view shows while mPhotos is empty, which includes the time before loading and
        // the case where the folders cannot be read.
        gridView.setEmptyView(findViewById(R.id.platform_photo_empty));
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                // position indexes mPhotos directly because the adapter has no headers or
                // filtering.
                result.add(mPhotos.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("picker_result", result));
                finish();
            }
        });
        // 读相册需要存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // Loads whether or not access was granted; when it was denied, folders that cannot be
            // listed are skipped by findImages' null check.
            loadPhotos();
        }
    }

    /** 找出两个目录下的全部图片，新的在前 */
    private void loadPhotos() {
        // DCIM files are gathered before Pictures files, but the sort below reorders them all.
        List<File> files = new ArrayList<>();
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped for descending order, so a later-modified file sorts
                // first; Long.compare avoids the overflow that subtracting timestamps could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        mPhotos.clear();
        for (File file : files) {
            mPhotos.add(file.getAbsolutePath());
        }
        // Redraws the grid from the refilled list.
        mAdapter.notifyDataSetChanged();
    }

    private void findImages(File dir, List<File> out) {
        // listFiles returns null for a missing, unreadable or non-directory path, and such paths
        // are skipped.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Lowercased so the extension checks also match names such as .JPG or .Png.
            String name = child.getName().toLowerCase();
            // 跳过隐藏目录（如 .thumbnails 缩略图）
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // Recurses into subfolders at any depth.
                findImages(child, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(child);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the cancelled result explicitly before the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
