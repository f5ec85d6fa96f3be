// Stand-in for the HiPermission library: grants at once when the permissions are held, else explains them in a dialog, asks Android and reports when the page is back.
package me.weyye.hipermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private final Context context;
    private List<PermissionItem> items = new ArrayList<>();
    private String title;
    private String msg;
    private int style;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public HiPermission style(int style) {
        this.style = style;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (PermissionItem item : items) {
            if (context.checkSelfPermission(item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
                names.append("\n· ").append(item.permissionName);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        final Activity activity = (Activity) context;
        // The dialog lists permission names only, while the library's own permission screen also
        // shows each item's icon.
        new AlertDialog.Builder(activity, style)
                .setTitle(title)
                .setMessage((msg == null ? "" : msg) + "\n" + names)
                .setNegativeButton(R.string.cancel, (d, which) -> callback.onClose())
                .setOnCancelListener(d -> callback.onClose())
                .setPositiveButton("确定", (d, which) -> request(activity, missing, callback))
                .show();
    }

    /** 向 Android 申请；系统的权限对话框关闭、本页面回到前台时查看结果 */
    private void request(final Activity activity, final List<String> missing, final PermissionCallback callback) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity) return;
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                boolean all = true;
                for (int i = 0; i < items.size(); i++) {
                    String p = items.get(i).permission;
                    if (!missing.contains(p)) continue;
                    if (a.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                        callback.onGuarantee(p, i);
                    } else {
                        all = false;
                        callback.onDeny(p, i);
                    }
                }
                if (all) callback.onFinish();
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
        activity.requestPermissions(missing.toArray(new String[0]), 1);
    }
}
