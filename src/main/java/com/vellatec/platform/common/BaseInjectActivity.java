/*
 * Activity base whose onCreate, after BaseActivity's, runs initApplicationData and then the
 * subclass's addViewIntoContent. addView sets a layout and hands the whole decor view to
 * ViewUtils.inject, so annotated fields are usable only after addView returns. showTip builds a
 * centred grey message on first use and overlays it on the content frame.
 */
package com.vellatec.platform.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellatec.platform.view.ViewUtils;

/**
 * 注入式Activity基类：先初始化数据，再由子类加入界面；addView 设置布局并注入控件和点击事件
 */
public abstract class BaseInjectActivity extends BaseActivity {

    /**
     * 空列表提示，第一次 showTip(true, ...) 时创建，盖在内容之上
     */
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: data prepared here is already available when the subclass builds its
        // views.
        initApplicationData();
        addViewIntoContent();
    }

    /**
     * 在 addViewIntoContent 之前调用
     */
    public void initApplicationData() {
    }

    /**
     * 子类在此加入界面
     */
    public abstract void addViewIntoContent();

    /**
     * 设置布局并注入 @ViewInject 控件与 @OnClick 事件
     */
    public void addView(int layoutResId) {
        setContentView(layoutResId);
        // Injecting from the decor view lets annotations reach any view in the window, not only
        // the layout root.
        ViewUtils.inject(this, getWindow().getDecorView());
    }

    public void showTip(boolean isShow) {
        showTip(isShow, null);
    }

    /**
     * 显示/隐藏空列表提示
     */
    public void showTip(boolean isShow, String text) {
        if (!isShow) {
            // Hiding before the tip was ever shown does nothing, and no view is created.
            if (tipView != null) tipView.setVisibility(View.GONE);
            return;
        }
        if (tipView == null) {
            tipView = new TextView(this);
            tipView.setGravity(Gravity.CENTER);
            tipView.setTextColor(Color.GRAY);
            tipView.setTextSize(16);
            // 不可点击，触摸仍交给下面的列表（可继续下拉刷新）
            tipView.setClickable(false);
            // android.R.id.content is the FrameLayout that holds the layout; added last and
            // matching parent, the tip covers it.
            FrameLayout content = findViewById(android.R.id.content);
            content.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // When called through showTip(true), text is null, so the tip is shown with no text.
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
    }
}
