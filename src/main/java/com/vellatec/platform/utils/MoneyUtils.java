/*
 * Gives today's date as an eight-digit int in the default time zone, so later days compare as
 * larger numbers.
 */
package com.vellatec.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 金币/日任务相关
 */
public class MoneyUtils {

    /**
     * 今天的日期，如 20240131
     */
    public static int getCurTimeInt() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
    }
}
