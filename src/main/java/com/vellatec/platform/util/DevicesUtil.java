/*
 * Static helpers that read device facts and do small UI tasks: storage mount state, maker and
 * model through DeviceUtils, hiding the soft keyboard, dip-to-pixel conversion, display metrics,
 * telephony identifiers and a stable client id. The methods share no state except the
 * "client_single_id" preferences file. getClientSingleId reads that file, and fills it the first
 * time ANDROID_ID is empty.
 */
package com.vellatec.platform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vellatec.platform.utils.DeviceUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DevicesUtil {

    public static boolean checkSDCard() {
        // True only for the MEDIA_MOUNTED state; a read-only mount or a removed card reports
        // another state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 手机厂商，如 Xiaomi
     */
    public static String getPhoneName() {
        return DeviceUtils.getManufacturer();
    }

    /**
     * 手机型号，如 MI8
     */
    public static String getPhoneType() {
        return DeviceUtils.getModel();
    }

    public static void closeSoftKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view the decor view still supplies a window token, so the keyboard can
        // be hidden from any screen.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5f before the cast rounds to the nearest pixel: 10 dip at density 2.75 is 27.5,
        // plus 0.5 gives 28 px instead of the truncated 27.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 设备 IMEI；系统不允许（无权限或 Android 10 以上）时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            // A missing service and a null id both end as the empty string, so callers never
            // receive null.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 本机号码；系统不允许时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String num = tm == null ? null : tm.getLine1Number();
            return num == null ? "" : num;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 客户端唯一标识：ANDROID_ID，取不到时生成一个 UUID 并保存
     */
    @SuppressLint("HardwareIds")
    public static String getClientSingleId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID wins whenever it is non-empty; the stored value is consulted only when it is
        // null or empty.
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences sp = context.getSharedPreferences("client_single_id", Context.MODE_PRIVATE);
        id = sp.getString("id", null);
        if (id == null) {
            // The 32 hex digits of a random UUID, stored with apply so later calls read the same
            // value back instead of generating a new one.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
