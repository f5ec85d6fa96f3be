/*
 * On creation each activity caches itself and its Resources for subclasses, registers with
 * AppManager and logs its class name; subclasses then open other screens through the goActivity
 * overloads.
 */
package com.vellatec.platform.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.widget.pulltorefresh.base.PullToRefreshBase;

import java.io.Serializable;

/**
 * @description : 该activity为打开功能界面的activity的基类
 * 将Activity加入管理集合，并提供跳转界面的方法
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Set to this in onCreate so subclasses and their anonymous listeners can use it as a Context.
     */
    protected FragmentActivity mActivity;

    protected Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so code the framework runs during
        // creation already sees them.
        mActivity = this;
        resources = getResources();
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(mActivity);
        LogUtil.i("BaseActivity", "当前所在Activity------------>" + mActivity.getClass().getName());
        super.onCreate(savedInstanceState);
    }

    public void setVoiceSwitch(boolean enabled) {
        // Writes a static flag on PullToRefreshBase, so the setting applies to every
        // pull-to-refresh view in the process, not just this activity's.
        PullToRefreshBase.PULLTOREFRESH_VOICE_SWITCH = enabled;
    }

    protected void goActivity(Class<?> clazz) {
        Intent intent = new Intent(mActivity, clazz);
        startActivity(intent);
    }

    protected void goActivity(Class<?> clazz, String name, String value) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(name, value);
        startActivity(intent);
    }

    /**
     * Chosen for non-String objects such as entities; a String value resolves to the String
     * overload instead.
     */
    protected void goActivity(Class<?> clazz, String name, Serializable value) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(name, value);
        startActivity(intent);
    }
}
