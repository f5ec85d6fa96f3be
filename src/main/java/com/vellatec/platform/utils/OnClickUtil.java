/*
 * Shared click throttle: one static timestamp for all callers, guarded by the class lock.
 */
package com.vellatec.platform.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class OnClickUtil {

    private static final long MIN_CLICK_DELAY = 1000;
    private static long lastClickTime = 0;

    /**
     * 距上次点击不足 1 秒时返回 true
     */
    public static synchronized boolean isTooFast() {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks do not move the mark: clicks at 0, 600 and 1100 ms pass, are blocked,
        // then pass.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
