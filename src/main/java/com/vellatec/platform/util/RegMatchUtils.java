/*
 * Holds one regex matching a single ASCII letter or one character from a Unicode range.
 */
package com.vellatec.platform.util;

public class RegMatchUtils {
  public static final String NORMAL_INPUT = "[a-zA-Z]|[\u4e00-\u9fa5]";// 英文和中文
  
}
