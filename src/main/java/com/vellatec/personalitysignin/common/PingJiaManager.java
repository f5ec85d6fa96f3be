/*
 * Times how long the user stays away after being sent to rate the app, and grants a one-time
 * reward for a long enough visit. pingJia opens the rating flow; on success, a main-looper handler
 * starts counting one tick per second. When the host activity resumes, onResume stops the ticks
 * and, after at least 10 of them, saves the rated and trial-chance flags and thanks the user, once
 * per process.
 */
package com.vellatec.personalitysignin.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellatec.platform.common.OnSuccessListener;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.SPUtils;

public class PingJiaManager {
    private int spentTime = 0;
    private final int LOOPER_COMMENT = 0X65;//循环请求码
    private final long DEFAULT_TIME = 1 * 1000;
    private boolean isStartPinJia;

    /**
     * Each message posts itself again one second later, forming a loop that runs until
     * removeMessages; isStartPinJia turns true from the second tick onward.
     */
    private Handler mRemainSecondsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (spentTime > 0) {
                isStartPinJia = true;
            }
            spentTime = spentTime+1;
            mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT, DEFAULT_TIME);
        }
    };

    private void startPingJia() {
        // The count is reset only when a new rating visit starts, not when ticking stops.
        spentTime = 0;
        mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT, DEFAULT_TIME);
    }

    private void stopPingJia() {
        mRemainSecondsHandler.removeMessages(LOOPER_COMMENT);
    }

    public void pingJia(Activity mContext) {
        if (null != mContext) {
            if (!mContext.isFinishing()) {
                AppInstallationUtil.pingjiaMyApp(mContext, new OnSuccessListener() {
                    @Override
                    public void success(String data) {
                        startPingJia();
                    }

                    @Override
                    public void failed(String failMsg) {
                    }
                });
            }
        }

    }

    public void onResume(SPUtils mSpUtils, Activity mContext) {
        if (mSpUtils == null) return;
        // Unlike pingJia, this method dereferences mContext without a null check.
        if (!mContext.isFinishing()) {
            stopPingJia();
            // About 10 seconds away is needed; a shorter stay gives no reward, and the count is
            // kept, so a later resume without a new visit still sees the same value.
            if (spentTime >= 10) {
                // The static flag guards repeats only within the running process, while the two
                // preference writes persist.
                if (!SystemConst.IS_PINGJIA_THIS) {
                    SystemConst.IS_PINGJIA_THIS = true;
                    mSpUtils.putBoolean(SystemConst.IS_PINGJIA, true);
                    mSpUtils.putBoolean(SystemConst.IS_HAS_USE_CHANCE, true);
                    AlertUtil.showLong(mContext, "感谢你对我们产品的支持我们送给你一次试用机会赶紧去体验吧，不成敬意!");
                }
            }
        }
    }
}
