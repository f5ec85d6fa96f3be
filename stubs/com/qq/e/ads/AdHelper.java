// Stand-in for the ad SDK: there is no ad service here, so show() only logs, and a rewarded video has no video:
// showRewardVideo() logs and the video ends at once.
package com.qq.e.ads;

import android.app.Activity;
import android.util.Log;

public class AdHelper {
    private final Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Log.i("Face", "广告不显示（本机没有广告服务）：" + activity.getClass().getSimpleName());
    }

    /** 激励视频: no video here, so it ends at once and onVideoEnd runs. */
    public void showRewardVideo(String posId, Runnable onVideoEnd) {
        Log.i("Face", "激励视频不播放（本机没有广告服务）：" + posId);
        onVideoEnd.run();
    }
}
