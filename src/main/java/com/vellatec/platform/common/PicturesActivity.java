/*
 * Full-screen image viewer: it reads a list of picture paths or URLs from the intent, creates one
 * ImageView per page of a ViewPager and loads each with Glide. Pages are built and removed as the
 * pager needs them, and the pager opens at the requested index.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.vellatec.platform.R;

import java.util.List;

/**
 * 大图浏览：extra "pictures"（图片路径或网址列表）左右滑动查看，从 extra "position" 那张开始
 */
public class PicturesActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_pictures_activity);
        // The extra must be a serializable List of strings, such as an ArrayList; it is read once
        // here and captured by the adapter.
        final List<String> pictures = (List<String>) getIntent().getSerializableExtra("pictures");
        ViewPager pager = (ViewPager) findViewById(R.id.platform_pictures_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Glide loads each image asynchronously, so building a page does not wait for
                // decoding.
                Glide.with(mActivity).load(pictures.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view the pager no longer keeps, so views do not pile up while
                // swiping.
                container.removeView((View) object);
            }
        });
        // The index defaults to 0, and ViewPager clamps an out-of-range value into the list's
        // bounds.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
