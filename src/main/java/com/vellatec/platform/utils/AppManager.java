/*
 * Process-wide singleton that tracks Activity instances in insertion order, with the last one
 * counting as the current page. Finished or destroyed entries are pruned lazily whenever an
 * activity is added or the current one is read. Each finish method drops its entries from the list
 * before calling finish. Only getAppManager is synchronized; the list methods take no lock.
 */
package com.vellatec.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity 栈管理：加入、关闭当前、按类关闭、全部关闭
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 入栈（先清掉已结束的页面）
     */
    public void addActivity(Activity activity) {
        removeFinished();
        activityStack.add(activity);
    }

    /**
     * 当前页面：栈顶未结束的 Activity，没有时为 null
     */
    public Activity currentActivity() {
        removeFinished();
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * 结束当前页面
     */
    public void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            // Removed before finish so the list stops counting it even while it is still closing.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束该类的所有页面
     */
    public void finishActivity(Class<?> cls) {
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Iterating a copy and clearing the list first means any list change made while activities
        // finish cannot disturb the loop.
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }

    private void removeFinished() {
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.isFinishing() || activity.isDestroyed()) it.remove();
        }
    }
}
