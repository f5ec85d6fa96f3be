/*
 * Manages the logged-in user's account for the app. It changes points, experience, the VIP flag
 * and money spent on the user held by ApplicationLL, and pushes each change to the Bmob backend
 * with an asynchronous update; most of these methods also store the changed object back locally
 * without waiting for the reply. It also runs the login flow: auto-login from saved credentials, a
 * forced re-login, and a login check before payment. It records exchange orders, shows the VIP and
 * agreement dialogs, asks for storage permission and builds per-user file names. Saved
 * credentials, flags and the daily free chance live in one SPUtils store named from
 * LOGIN_ACCOUNT_KEY plus "data".
 */
package com.vellatec.usersystem;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.R;
import com.vellatec.constant.IConstant;
import com.vellatec.constant.NameData;
import com.vellatec.constant.OnLoadDataListener;
import com.vellatec.entity.OrderInfo;
import com.vellatec.personalitysignin.PayActivity;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.common.SystemConst;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.util.PkgUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.MoneyUtils;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.widget.dailog.LDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * Holds no user state of its own besides the preference store; the account methods read the
 * current user from ApplicationLL, and most of them return early when it is null.
 */
public class UserSystemUtils implements IConstant {

    /**
     * Callback for updateUserHead, fired only when the backend update of the head image URL
     * succeeds.
     */
    public interface OnUpdateHeadListener {
        void success();
    }

    public static final String TAG = "USLoginActivity";
    /** app协议 */
    public static final String APP_USER_URL = "http://www.appsite.example/AppHtml/gxqmdsAppYhzcxyV.html";
    public static final String APP_PRIVACY_URL = "http://www.appsite.example/AppHtml/gxqmdsAppYsclV.html";
    public static final String APP_VIP_URL = "http://www.appsite.example/AppHtml/signVipxy.html";

    /**
     * Preference keys for the saved account, its password and the auto-login switch; autoLogin
     * reads all three and needLoginAgain turns the switch off.
     */
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String IS_AUTO_LOGIN = "is_auto_login";

    /**
     * Added in front of the saved account name when logging in, and with "data" appended it also
     * names the preference store.
     */
    public static final String LOGIN_ACCOUNT_KEY = "sign_";
    /** 只允许每天是签到一次成长值 */
    public static final String TASK_TAG_SIGN = MoneyUtils.getCurTimeInt() + "_sign";
    /** 每天限制分享来获取积分 */
    public static final String TASK_TAG_SHARE = MoneyUtils.getCurTimeInt() + "_share";
    /** 限制每天查看视频来获取积分 */
    public static final String TASK_TAG_VIDEO = MoneyUtils.getCurTimeInt() + "_look_video";
    /** 判断用户当天是否可以更改用户名 */
    public static final String UPDATE_NICK_NAME_CHANCE = MoneyUtils.getCurTimeInt() + "_update_nickname";
    /**
     * The tags above are static final, so each gets its MoneyUtils.getCurTimeInt() prefix once,
     * when the class loads; these three keys carry no such prefix.
     */
    public static final String TASK_TAG_COMMENT = "task_comment";
    public static final String TASK_TAG_BOX_FIRST = "task_tag_box_first";
    public static final String TASK_TAG_BOX_SECOND = "task_tag_box_second";
    /** 限制每天发布签名来获取积分 **/
    public static final String TASK_TAG_PUBLISH = MoneyUtils.getCurTimeInt() + "_publish";

    /**
     * Message text used by checkIsFirstShow; the two strings below are the labels of its confirm
     * and cancel buttons.
     */
    public static final String NO_AGREE_TIP = "你没有同意相关协议和使用读取存储和保存图片相关的权限所以无法进行这项操作，如需使用请重新打开软件先同意相关协议和权限...";
    /**
     * Built with the application context when this object is created; isHasFreeChance,
     * spentFreeChance and the first-show dialog read this field directly rather than through
     * getSpUtils.
     */
    private SPUtils spUtils = new SPUtils(ApplicationLL.getContext(), LOGIN_ACCOUNT_KEY + "data");
    public static final String NO_AGREE_OK = "马上去同意";
    public static final String NO_AGREE_CANCEL = "不同意";

    /**
     * Rebuilds the store with the application context only if the field has become null.
     */
    public SPUtils getSpUtils() {
        if (spUtils == null) {
            spUtils = new SPUtils(ApplicationLL.getContext(), LOGIN_ACCOUNT_KEY + "data");
        }
        return spUtils;
    }

    /**
     * Reverses the password, puts the random character p2 right after the third reversed character
     * and wraps the result in random characters p1 and p3; each random character is picked by
     * index from a 64-character alphabet. For "abcdef" the loop builds "fed", appends p2 and then
     * "cba", giving p1 + "fed" + p2 + "cba" + p3. The length check matches only once, because the
     * length becomes 4 once p2 is added and then only grows. A password shorter than three
     * characters gets no p2.
     */
    public String getSafeCodeString(String passWord) {
        int i1 = NameData.getInstance().getRandomNumber(64);
        int i2 = NameData.getInstance().getRandomNumber(64);
        int i3 = NameData.getInstance().getRandomNumber(64);

        String p1 = "";
        p1 += "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(i1);
        String p2 = "";
        p2 += "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(i2);
        String p3 = "";
        p3 += "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(i3);

        String tempStr = passWord;
        String passKey = "";
        for (int i = tempStr.length() - 1; i >= 0; i--) {
            char data = tempStr.charAt(i);
            passKey += data;
            if (passKey.length() == 3) {
                passKey += p2;
            }
        }
        passKey = p1 + passKey + p3;
        return passKey;
    }

    /**
     * 更新用户积分
     *
     * @param integral
     */
    public void updateUserIntegral(final float integral, final OnLoadDataListener onLoadDataListener) {
        // Adds the same amount to both points and experience, so a negative integral lowers both.
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (null == loginUser) {
            return;
        }
        loginUser.integral += integral;
        loginUser.experience += integral;
        // The listener is told only on success; on failure the local object still keeps the new
        // values, because it is stored below without waiting for the reply.
        loginUser.update(loginUser.getObjectId(), new UpdateListener() {

            @Override
            public void done(BmobException e) {
                LogUtil.e("Face", "用户签名币变动!" + integral);
                if (e == null && null != onLoadDataListener) {
                    onLoadDataListener.loadSuccess();
                }
            }
        });
        ApplicationLL.instance.setLoginUser(loginUser);
    }

    /**
     * 使用签名币
     */
    public void spentUserIntegral() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (null == loginUser) {
            return;
        }
        // Deducts a fixed 50 points; verificationUser calls this only after confirming that a
        // non-VIP user holds more than 50.
        loginUser.integral -= 50;
        loginUser.update(loginUser.getObjectId(), new UpdateListener() {

            @Override
            public void done(BmobException e) {
                LogUtil.e("Face", "用户币变动!");
            }
        });
        ApplicationLL.instance.setLoginUser(loginUser);
    }

    /**
     * 增加用户消费额度,变成vip
     *
     * @param money   钱
     * @param vipTime VIP天数
     */
    public void toBeVip(final double money, int vipTime, final OnLoadDataListener onLoadDataListener) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (null == loginUser) {
            return;
        }
        loginUser.setVip(true);
        // Grants 100 points per unit of money, rounded: paying 9.9 adds round(990.0) = 990 points.
        // vipTime days are added to any remaining VIP days rather than replacing them.
        loginUser.integral += (int) Math.round(100 * money);
        // 记录VIP的剩余时长
        loginUser.remainUseDay += vipTime;
        loginUser.spentMoney += money;
        loginUser.update(loginUser.getObjectId(), new UpdateListener() {

            @Override
            public void done(BmobException e) {
                // Stores the user locally again once the remote update returns, and notifies the
                // listener whether or not the update failed.
                ApplicationLL.instance.setLoginUser(loginUser);
                LogUtil.e("Face", "用户成功成为Vip,花费!" + money);
                if (null != onLoadDataListener) {
                    onLoadDataListener.loadSuccess();
                }
            }
        });
        ApplicationLL.instance.setLoginUser(loginUser);
    }

    /**
     * 使用积分兑换VIP
     */
    public void toBeVipExchange(final OnLoadDataListener onLoadDataListener) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (null == loginUser) {
            return;
        }
        loginUser.setVip(true);
        // The exchange costs a fixed 1000 points; its order record is written only from the
        // callback, after the backend update returns.
        loginUser.integral -= 1000;
        loginUser.update(loginUser.getObjectId(), new UpdateListener() {

            @Override
            public void done(BmobException e) {
                ApplicationLL.instance.setLoginUser(loginUser);
                createOrderId(loginUser);
                LogUtil.e("Face", "用户兑换成功成为Vip!");
                if (null != onLoadDataListener) {
                    onLoadDataListener.loadSuccess();
                }
            }
        });
        ApplicationLL.instance.setLoginUser(loginUser);
    }

    /**
     * 购买积分 任务完成
     *
     * @param money    钱
     * @param integral 积分
     */
    public void buyIntegral(final double money, final int integral) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (null == loginUser) {
            return;
        }
        // Records the money paid and the points bought in one update; the result of the update is
        // only logged.
        loginUser.spentMoney += money;
        loginUser.integral += integral;
        loginUser.update(loginUser.getObjectId(), new UpdateListener() {

            @Override
            public void done(BmobException e) {
                LogUtil.e("Face", "用户币变动!");
            }
        });
        ApplicationLL.instance.setLoginUser(loginUser);
    }

    public void updateUserHead(final Context mContext, String url, final OnUpdateHeadListener onUpdateHeadListener) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (null == loginUser) {
            return;
        }
        // Skips the network call when the URL is unchanged, so the toasts and the listener fire
        // only on a real change.
        if (url.equals(loginUser.headImageUrl)) {
            return;
        }
        loginUser.headImageUrl = url;
        loginUser.update(loginUser.getObjectId(), new UpdateListener() {

            @Override
            public void done(BmobException e) {
                // On failure only a toast is shown; the local user keeps the new URL, since it was
                // stored below before this callback ran.
                if (e != null) {
                    AlertUtil.showLong(mContext, "更新头像失败，请稍后重试!");
                    return;
                }
                AlertUtil.showLong(mContext, "更新头像成功!");
                LogUtil.e("Face", "用户成功更新头像");
                if (null != onUpdateHeadListener) {
                    onUpdateHeadListener.success();
                }
            }
        });
        ApplicationLL.instance.setLoginUser(loginUser);
    }

    /**
     * 积分兑换VIP后创建订单
     */
    private void createOrderId(LoginUser currentLoginUser) {
        // Builds an order with fixed values (money 1, 31 VIP days, isZfb true) and labels it as a
        // points exchange; the save result is ignored. The user's object id goes into the imei
        // field, and the nickname falls back to a random name.
        OrderInfo orderInfo = new OrderInfo();
        String payId = "2222222222222";
        orderInfo.oderId = payId;
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = 1;
        orderInfo.buyVipDay = 31;
        orderInfo.isZfb = true;
        orderInfo.descript = "金币兑换月Vip";
        orderInfo.downloadChannel = "sign_v530_vivo";
        orderInfo.nickName = (null != currentLoginUser ? currentLoginUser.nickName : NameData.getInstance().getRandomName());
        orderInfo.imei = currentLoginUser.getObjectId();
        orderInfo.save(new SaveListener<String>() {

            @Override
            public void done(String id, BmobException e) {
            }
        });
    }

    /**
     * Works like the overload above, but money, VIP days and description come from the caller and
     * isZfb is false; the random name is used when the user's nickname is null.
     */
    private void createOrderId(LoginUser loginUser, String comeDescript, double money, int buyVipDay) {
        OrderInfo orderInfo = new OrderInfo();
        String payId = "2222222222222";
        orderInfo.oderId = payId;
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = money;
        orderInfo.buyVipDay = buyVipDay;
        orderInfo.isZfb = false;
        orderInfo.descript = comeDescript;
        orderInfo.downloadChannel = "sign_v530_vivo";
        orderInfo.nickName = (null != loginUser.nickName ? loginUser.nickName : NameData.getInstance().getRandomName());
        orderInfo.imei = loginUser.getObjectId();
        orderInfo.save(new SaveListener<String>() {

            @Override
            public void done(String id, BmobException e) {
            }
        });
    }

    /**
     * isAdd true:正值 false:负值
     * 更新积分型
     *
     * @param isAdd
     * @param value
     */
    public void updateUserScore(boolean isAdd, final int value) {
        // Only an addition raises experience; a deduction lowers points alone. Unlike the other
        // point methods, this one does not store the user back through setLoginUser.
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        if (null != currentLoginUser) {
            if (isAdd) {
                currentLoginUser.integral += value;
                currentLoginUser.experience += value;
            } else {
                currentLoginUser.integral -= value;
            }
            currentLoginUser.update(currentLoginUser.getObjectId(), new UpdateListener() {

                @Override
                public void done(BmobException e) {
                    LogUtil.e("Face", "更新成功:");
                }
            });
        }
    }

    /**
     * 验证用户是否可以使用
     */
    public boolean verificationUser() {
        // Every user passes while ads are off. With ads on, a VIP passes for free, and a non-VIP
        // needs more than 50 points, so a balance of exactly 50 is refused; each pass costs a
        // non-VIP 50 points through spentUserIntegral.
        if (SystemConst.adIsOpen) {
            LoginUser loginUser = ApplicationLL.instance.getLoginUser();
            if (!loginUser.isVip && !(loginUser.integral > 50)) {
                return false;
            } else if (!loginUser.isVip) {
                spentUserIntegral();
            }
        }
        return true;
    }

    /**
     * 免费版弹出Dialog
     */
    public void showFreeDialog(final Activity mActivity, String message) {
        // R here is the XPopup library's resource class, so the cancel label comes from that
        // library while the other texts come from the app's own resources.
        String cancelText = mActivity.getResources().getString(R.string.cancel);
        LDialog.openMessageDialog(mActivity.getResources().getString(com.vellatec.personalitysignin.R.string.vip_ok), cancelText, message, mActivity.getResources().getString(com.vellatec.personalitysignin.R.string.vip_spent_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; OK closes it and moves on to payment, which first
                // requires a logged-in user.
                switch (v.getId()) {
                    case com.vellatec.personalitysignin.R.id.cancleView: {
                        LDialog.closeLDialog();
                        break;
                    }
                    case com.vellatec.personalitysignin.R.id.okView: {
                        LDialog.closeLDialog();
                        jumpToPay(mActivity);
                        break;
                    }
                    default:
                }
            }
        }, mActivity);
        LDialog.setLDialogCancel(false);
    }

    private void jumpToPay(final Activity mActivity) {
        // checkUserLoginStatus opens the login screen and shows a toast itself when nobody is
        // logged in, so PayActivity starts only for a logged-in user.
        if (ApplicationLL.getUserSystemUtils().checkUserLoginStatus(mActivity)) {
            mActivity.startActivity(new Intent(mActivity, PayActivity.class));
        }
    }

    /**
     * 检测用户是否是VIP用户
     *
     * @return
     */
    public boolean checkIsVip() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // With ads off everyone counts as VIP; with ads on, only a logged-in user whose isVip flag
        // is set counts.
        if (!SystemConst.adIsOpen) {
            return true;
        }
        if (SystemConst.adIsOpen && (null != loginUser && loginUser.isVip)) {
            return true;
        }
        return false;
    }

    /**
     * 检测用户是否是老Vip
     *
     * @return
     */
    public boolean checkIsOpenVipOld() {
        // Treats any user whose total spending is above 1 as an old VIP: a single 9.9 purchase
        // qualifies, while a total of exactly 1 does not.
        return null != ApplicationLL.instance.getLoginUser() && ApplicationLL.instance.getLoginUser().spentMoney > 1;
    }

    /**
     * 自动登录
     */
    public void autoLogin(final Context mContext, final SPUtils spUtils, final OnNetLoadDataListener onNetLoadDataListener) {
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        // Does nothing if no store is given or a user is already logged in. Auto-login defaults to
        // on, so it stays off only after needLoginAgain has written false.
        if (null == spUtils) {
            return;
        }
        if (null != currentLoginUser) {
            return;
        }
        boolean autoLogin = spUtils.getBoolean(IS_AUTO_LOGIN, true);
        String usernameStr = spUtils.getString(LOGIN_ACCOUNT);
        String passWordStr = spUtils.getString(LOGIN_PASSWORD);
        // loadStart is called only when both credentials exist, and every path after it ends in
        // loadEnd; without saved credentials neither callback fires.
        if (!TextUtils.isEmpty(usernameStr) && !TextUtils.isEmpty(passWordStr) && autoLogin) {
            if (null != onNetLoadDataListener) {
                onNetLoadDataListener.loadStart();
            }
            final LoginUser loginUser = new LoginUser();
            // The account name is saved without the prefix, so the prefix is added here to form
            // the backend username.
            loginUser.setUsername(LOGIN_ACCOUNT_KEY + usernameStr);
            loginUser.setPassword(passWordStr);
            loginUser.login(new SaveListener<LoginUser>() {
                @Override
                public void done(LoginUser bmobUser, BmobException e) {
                    if (e == null) {
                        // Takes the user the SDK holds after login rather than the object passed
                        // to this callback, then stamps the use count, channel, app version and
                        // device name on it so they are saved in one update.
                        final LoginUser currentLoginUser = LoginUser.getCurrentUser(LoginUser.class);
                        currentLoginUser.useCounts++;
                        currentLoginUser.downloadChannel = "sign_v530_vivo";
                        currentLoginUser.currentVersion = PkgUtil.getAppVersionName(mContext);
                        currentLoginUser.mobileName = DevicesUtil.getPhoneName() + "_" + DevicesUtil.getPhoneType();
                        /** 检测用户是否支付了VIP,却没有改为VIP */
                        sysCheckVipIsLost(currentLoginUser, spUtils);
                        // The local login user is set only when this update returns, and loadEnd
                        // follows whether or not the update failed.
                        currentLoginUser.update(new UpdateListener() {

                            @Override
                            public void done(BmobException arg0) {
                                ApplicationLL.instance.setLoginUser(currentLoginUser);
                                LogUtil.e("Face", "自动登录成功");
                                if (null != onNetLoadDataListener) {
                                    onNetLoadDataListener.loadEnd();
                                }
                            }
                        });
                    } else {
                        if (null != onNetLoadDataListener) {
                            onNetLoadDataListener.loadEnd();
                        }
                        LogUtil.e("Face", "自动登录失败，请检查账号密码是否正确！");
                    }
                }
            });
        }
    }

    /**
     * 检测用户是否支付了VIP,却没有改为VIP
     *
     * @param currentLoginUser
     * @param spUtils
     */
    public void sysCheckVipIsLost(final LoginUser currentLoginUser, SPUtils spUtils) {
        // A saved "pay_result_flag" on a non-VIP account means a payment was recorded locally
        // without the upgrade reaching the account. In that case the user is upgraded and 9.9 is
        // added to money spent, and once the update returns a 365-day order is recorded. In every
        // other case the flag is reset to false; in the upgrade branch it is left as it is.
        if (null == spUtils || null == currentLoginUser) {
            return;
        }
        boolean payResultFlag = spUtils.getBoolean("pay_result_flag", false);
        if (payResultFlag && !currentLoginUser.isVip) {
            /** 说明付款成功没有升级 */
            currentLoginUser.isVip = true;
            currentLoginUser.spentMoney += 9.9;
            currentLoginUser.update(new UpdateListener() {
                @Override
                public void done(BmobException arg0) {
                    createOrderId(currentLoginUser, "微信掉单暂补月卡", 9.9, 365);
                }
            });
        } else {
            spUtils.putBoolean("pay_result_flag", false);
        }
    }

    /**
     * 重新登录
     */
    public void needLoginAgain(final Context mContext) {
        // Clears the local user and turns off auto-login so that autoLogin will not sign the old
        // account back in; NEW_TASK is set because the context need not be an Activity.
        ApplicationLL.instance.setLoginUser(null);
        SPUtils spUtils = new SPUtils(mContext, LOGIN_ACCOUNT_KEY + "data");
        spUtils.putBoolean(IS_AUTO_LOGIN, false);
        Intent intent = new Intent(mContext, USLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void needLogin(final Context mContext) {
        // Opens the login screen without touching the stored user or the auto-login flag.
        Intent intent = new Intent(mContext, USLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 检查是否第一次打开首页
     */
    public boolean checkIsFirstShow(final Activity mActivity) {
        // Reads the flag through getSpUtils; when it is set, shows the agreement reminder and
        // returns true, so callers such as checkStorage stop. The OK button resets "isCanShow" to
        // 0 and opens USFirstAlertActivity; cancel only closes the dialog.
        boolean isFirstShow = getSpUtils().getBoolean("isFirstShow", false);
        if (isFirstShow) {
            LDialog.openMessageDialog(NO_AGREE_OK, NO_AGREE_CANCEL, "温馨提示", NO_AGREE_TIP, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case com.vellatec.personalitysignin.R.id.cancleView: {
                            LDialog.closeLDialog();
                            break;
                        }
                        case com.vellatec.personalitysignin.R.id.okView: {
                            LDialog.closeLDialog();
                            spUtils.putInt("isCanShow", 0);
                            Intent intent = new Intent(mActivity, USFirstAlertActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                            break;
                        }
                        default:
                    }
                }
            }, mActivity);
            return true;
        }
        return false;
    }

    /**
     * 申请储存的权限
     */
    public void checkStorage(final Activity mActivity, OnLoadDataListener onLoadDataListener) {
        // Skips a null or finishing activity, and returns without asking while the agreement
        // reminder is shown. Otherwise it asks for external storage write access through
        // HiPermission; only onFinish reports back to the listener, and the other callbacks are
        // empty.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        if (checkIsFirstShow(mActivity)) {
            return;
        }
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity.getString(me.weyye.hipermission.R.string.permission_storage), com.vellatec.personalitysignin.R.drawable.permission_ic_storage));
        HiPermission.create(mActivity).permissions(permissionItems).title("权限申请提示").msg("为了能正常的缓存图片,字体文件在本地，我们需要您开启以下权限")
                .style(com.vellatec.personalitysignin.R.style.PermissionDefaultNormalStyle).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {
                if (null != onLoadDataListener) {
                    onLoadDataListener.loadSuccess();
                }
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {

            }
        });
    }

    /**
     * 检测用户是否登录
     *
     * @return true:成功登录  false:没有登录
     */
    public boolean checkUserLoginStatus(final Context mContext) {
        // Besides returning false, this opens the login screen and shows a toast, so callers need
        // not handle the redirect themselves.
        if (null == ApplicationLL.instance.getLoginUser()) {
            needLogin(mContext);
            AlertUtil.showLong(mContext, "使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)");
            return false;
        }
        return true;
    }

    /**
     * 获取当前登录用户的文件名
     *
     * @param preName 前缀名称
     * @param pattern 结尾
     * @return
     */
    public String getCurrentUserFileNameNow(String preName, String pattern) {
        // Stamps each name with the current time to the millisecond. With a logged-in user, "draw"
        // and ".png" give "draw_<objectId>_<17-digit time>.png"; without one the parts are joined
        // with no underscores, as "draw<17-digit time>.png".
        LoginUser currentLoginUser = ApplicationLL.instance.getLoginUser();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = simpleDateFormat.format(new Date());
        String defaultPreName = preName + date + pattern;
        if (null != currentLoginUser) {
            String loginId = currentLoginUser.getObjectId();
            preName = preName + "_" + loginId + "_" + date + pattern;
        } else {
            preName = defaultPreName;
        }
        return preName;
    }

    /**
     * 获取当前登录用户的文件png名
     *
     * @return
     */
    public String getCurrentUserFileNameNowUseDrawPng() {
        // Uses the prefix "draw" with ".png"; the result has the shape described in
        // getCurrentUserFileNameNow.
        return getCurrentUserFileNameNow("draw", ".png");
    }

    /**
     * 获取当前登录用户的文件jpg名
     *
     * @return
     */
    public String getCurrentUserFileNameNowUseDrawJpg() {
        // Uses the prefix "yljt" with ".jpg", following the same naming shape.
        return getCurrentUserFileNameNow("yljt", ".jpg");
    }


    /**
     * 每日一次免费机会
     */
    public boolean isHasFreeChance() {
        // A missing store counts as no chance, and the flag defaults to false when it has never
        // been written.
        return null != spUtils && spUtils.getBoolean("is_has_use_chance", false);
    }

    /**
     * 删除每日免费生成签名次数
     */
    public void spentFreeChance(Activity mActivity) {
        // Clears the flag and shows a toast only if a chance was left, so repeated calls do
        // nothing further.
        if (null != spUtils && spUtils.getBoolean("is_has_use_chance", false)) {
            spUtils.putBoolean("is_has_use_chance", false);
            AlertUtil.showLong(mActivity, "试用机会已使用！(〃'▽'〃)");
        }
    }

}
