/*
 * Runs a caller's callback only once external-storage write permission is held, asking for it
 * through a HiPermission dialog when it is missing. A persisted flag in the shared-preference
 * store from MetaCore records the outcome: any denial sets it to 1 and any grant sets it to 0.
 * While the flag is set, checkStorage stops prompting and only shows a tip dialog, so the callback
 * does not run. Callers get the single instance through Ins().
 */
package com.framework.check;

import android.Manifest;
import android.app.Activity;

import com.framework.callback.OnLoadDataListener;
import com.framework.core.MetaCore;
import com.vellatec.platform.R;
import com.vellatec.platform.utils.AlertUtil;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * 检查权限管理
 */
public class ICheckPermission {

    /**
     * Preference key for the refusal flag: 1 means a denial was recorded, and 0 or absent means
     * none was.
     */
    public static final String PERMISSIONS_REFUSE_LIMIT = "permissions_refuse_limit";

    //SingleTon
    private volatile static ICheckPermission instance;

    /**
     * Single ton for ICheckPermission.
     *
     * @return
     */
    public static ICheckPermission  Ins() {
        // Double-checked locking. Because the field is volatile, a thread that sees a non-null
        // instance sees it fully constructed, and the lock is taken only while it is still null.
        if (instance == null) {
            synchronized (ICheckPermission.class) {
                if (instance == null) {
                    instance = new ICheckPermission ();
                }
            }
        }
        return instance;
    }
    /**
     * 用户拒绝权限多次,标记
     */
    public void setPermissionRefuseTooMuch() {
        MetaCore.Ins().getSpUtils().putInt(PERMISSIONS_REFUSE_LIMIT, 1);
    }

    /**
     * 用户同意设置了权限,清零
     */
    public void setPermissionRefuseClear() {
        MetaCore.Ins().getSpUtils().putInt(PERMISSIONS_REFUSE_LIMIT, 0);
    }

    /**
     * 用户是否拒绝权限多次
     */
    public boolean getPermissionRefuseTooMunch() {
        // The default of 0 makes a key that was never written, such as on a fresh install, read as
        // not refused.
        return MetaCore.Ins().getSpUtils().getInt(PERMISSIONS_REFUSE_LIMIT, 0) == 1;
    }

    /**************************************安全检测*************************************************/

    /**
     * 安全检测：检查存储权限
     *
     * @param mActivity          activity
     * @param onLoadDataListener 授权成功后，回调
     */
    public void checkStorage(final Activity mActivity, final OnLoadDataListener onLoadDataListener) {
        // Delegates with a default tip that is inserted into the request dialog's message.
        checkStorage(mActivity, "需要读取相册文件进行编辑处理", onLoadDataListener);
    }

    /**
     * 安全检测：检查存储权限
     *
     * @param mActivity          activity
     * @param onLoadDataListener 授权成功后，回调
     */
    public void checkStorage(final Activity mActivity, final String authPermissionTip, final OnLoadDataListener onLoadDataListener) {
        // With no activity, or one that is finishing, the call returns silently and the callback
        // never fires.
        if (mActivity == null || mActivity.isFinishing()) return;
        // Already granted: the flag is cleared and the callback runs at once, on the calling
        // thread.
        if (HiPermission.checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setPermissionRefuseClear();
            if (onLoadDataListener != null) {
                onLoadDataListener.loadSuccess();
            }
        } else {
            // After a recorded denial the permission dialog is skipped. The user only sees the tip
            // dialog, and the callback does not run until a later call finds the permission
            // granted.
            if (getPermissionRefuseTooMunch()) {
                AlertUtil.showDialogAlert(mActivity, mActivity.getResources().getString(R.string.permission_auth_tip));
            } else {
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity.getString(R.string.permission_storage), R.drawable.permission_ic_storage));
                // The caller's tip is placed inside the message, so the user sees why storage
                // access is needed.
                HiPermission.create(mActivity).permissions(permissionItems).title("温馨提示").msg("为了App能正常使用（" + authPermissionTip + "），我们需要您授予以下权限").style(R.style.PermissionDefaultNormalStyle).checkMutiPermission(new PermissionCallback() {
                    // Closing the dialog neither changes the flag nor runs the callback.
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {
                        // The flag is cleared before the callback runs, so later checks go back to
                        // prompting normally.
                        setPermissionRefuseClear();
                        if (onLoadDataListener != null) {
                            onLoadDataListener.loadSuccess();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // A single denial is enough to set the flag, which turns every later call
                        // into the tip-dialog path.
                        setPermissionRefuseTooMuch();
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
            }
        }
    }
}
