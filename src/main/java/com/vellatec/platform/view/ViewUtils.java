/*
 * Reflection binder run once per target after its layout is inflated. It walks the target's class
 * and then its superclasses, assigning views found under root to fields marked ViewInject and
 * attaching click listeners for methods marked OnClick. The walk stops at the first class whose
 * name starts with android., androidx. or java., so framework classes are never scanned.
 */
package com.vellatec.platform.view;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 控件与点击事件注入：@ViewInject 字段、@OnClick 方法（私有也可）
 */
public class ViewUtils {

    /**
     * 从 target 的类向上遍历到系统类为止，在 root 中查找控件并注入
     */
    public static void inject(final Object target, View root) {
        for (Class<?> clazz = target.getClass(); clazz != null && !isSystemClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) continue;
                View view = root.findViewById(viewInject.value());
                // 布局中没有的控件保持为 null
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    // Wraps a failed assignment, such as a field type that cannot hold the found
                    // view, and names the class and the field.
                    throw new RuntimeException("注入控件失败: " + clazz.getName() + "." + field.getName(), e);
                }
            }
            for (final Method method : clazz.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                // One listener per method is shared by all of its ids, and it passes the clicked
                // view as the method's only argument.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(target, v);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            // Unwrapping rethrows the method's own exception instead of the
                            // reflection wrapper.
                            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                            if (cause instanceof Error) throw (Error) cause;
                            throw new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    // Ids absent from the layout are skipped. Because the walk goes upward, a
                    // superclass method bound to the same id replaces the subclass listener.
                    if (view != null) view.setOnClickListener(listener);
                }
            }
        }
    }

    private static boolean isSystemClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
