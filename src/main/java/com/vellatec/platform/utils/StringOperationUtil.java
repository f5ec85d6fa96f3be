/*
 * Tests whether a string holds real content, treating the literal words null and NULL as empty;
 * other casings and blank text count as content.
 */
package com.vellatec.platform.utils;

/**
 * 字符串判断
 */
public class StringOperationUtil {

    /**
     * 非 null、非空且不是 "null"/"NULL"（同 StringUtil.IsNotEmpty）
     */
    public static boolean IsNotEmpty(String str) {
        return str != null && str.length() > 0 && !str.equals("null") && !str.equals("NULL");
    }
}
