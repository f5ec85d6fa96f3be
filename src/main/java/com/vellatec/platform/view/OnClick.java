/*
 * Runtime-visible method marker listing the view ids whose clicks ViewUtils.inject routes to the
 * marked method.
 */
package com.vellatec.platform.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入点击事件：方法参数为 View
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
