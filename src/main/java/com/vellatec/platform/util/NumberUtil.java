/*
 * Formats numbers as a whole-number percentage or as a decimal string with a fixed number of
 * places.
 */
package com.vellatec.platform.util;

import java.math.BigDecimal;

/**
 * 数字格式化
 */
public class NumberUtil {

    /**
     * 百分比，如 45%；total 不大于 0 时为 0%
     */
    public static String getPercent(long current, long total) {
        if (total <= 0) return "0%";
        // Integer division truncates: 2 of 3 gives 66%, not 67%.
        return (current * 100 / total) + "%";
    }

    /**
     * 保留 scale 位小数（四舍五入），如 6.9 -> "6.90"
     */
    public static String doubleToString(double value, int scale) {
        // Going through Double.toString lets 2.675 round HALF_UP to "2.68" at scale 2, where the
        // raw binary double would give "2.67".
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
