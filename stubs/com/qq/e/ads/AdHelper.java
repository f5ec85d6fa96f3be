// Stand-in for the ad SDK: ads are not rebuilt, so show() only logs.
package com.qq.e.ads;

import android.app.Activity;
import android.util.Log;

public class AdHelper {
    private final Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Log.i("Face", "广告不显示（广告未重建）：" + activity.getClass().getSimpleName());
    }
}
