/*
 * Fragment base that inflates getContentView's layout, injects annotated views and calls
 * initContentView, then runs lazyLoadData at most once. Three triggers, onResume, a true visible
 * hint and being unhidden, all lead to checkLazyLoad, which demands a resumed fragment with a view
 * that is marked visible and not hidden. mActivity and resources are set in onAttach for
 * subclasses to use.
 */
package com.vellatec.platform.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellatec.platform.view.ViewUtils;

/**
 * 注入式Fragment基类：加载布局、注入控件，第一次对用户可见时调用 lazyLoadData()
 */
public abstract class BaseInjectFragment extends Fragment {

    protected FragmentActivity mActivity;

    protected Resources resources;

    /**
     * 懒加载只做一次
     */
    private boolean isLazyLoaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 在 onCreate 之前设置
        mActivity = (FragmentActivity) context;
        resources = context.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(getContentView(), container, false);
        ViewUtils.inject(this, contentView);
        initContentView(contentView);
        return contentView;
    }

    public abstract int getContentView();

    public abstract void initContentView(View contentView);

    /**
     * 第一次对用户可见时调用一次
     */
    public void lazyLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    /**
     * ViewPager 中的页面切换为当前页
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) checkLazyLoad();
    }

    /**
     * show/hide 切换的页面被显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) checkLazyLoad();
    }

    private void checkLazyLoad() {
        // For example, a pager page that is resumed but not current has getUserVisibleHint false,
        // so loading waits until setUserVisibleHint(true).
        if (!isLazyLoaded && isResumed() && getView() != null && getUserVisibleHint() && !isHidden()) {
            // Set before the call, so repeated triggers, including ones fired during lazyLoadData,
            // do not load again.
            isLazyLoaded = true;
            lazyLoadData();
        }
    }

    protected void goActivity(Class<?> clazz) {
        startActivity(new Intent(mActivity, clazz));
    }
}
