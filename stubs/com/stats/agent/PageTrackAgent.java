// Stand-in for the page statistics SDK: logs page visits and how long each page was shown.
package com.stats.agent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PageTrackAgent {
    private static final Map<String, Long> starts = new HashMap<>();

    public static void onPageStart(String pageName) {
        starts.put(pageName, SystemClock.elapsedRealtime());
        Log.i("Face", "页面开始：" + pageName);
    }

    public static void onPageEnd(String pageName) {
        Long start = starts.remove(pageName);
        Log.i("Face", "页面结束：" + pageName + (start == null ? "" : "，停留 " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    public static void onResume(Context context) {
        Log.i("Face", "onResume：" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("Face", "onPause：" + context.getClass().getSimpleName());
    }
}
