/*
 * Formats the current moment as a Chinese date-time string in the device's default time zone.
 */
package com.vellatec.platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeConversion {

    /**
     * 当前时间，中文格式，如 2024年01月31日 08:30:00
     */
    public static String getSystemAppTimeCN() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
