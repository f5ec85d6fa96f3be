/*
 * Runs the sign-in screen with two routes into one login step. Account and password go to a Bmob
 * login under a "sign_" prefix. QQ authorization gets the openid and profile, signs up a Bmob user
 * under that openid with a fixed password, and then calls the same login method. When the activity
 * opens, it reads the saved credentials and the auto-login flag from spUtils and may log in right
 * away. isAgree must be set before either submit button works. mTencent and listener are created
 * on click and then used by the SDK callbacks and onActivityResult. After a successful login, the
 * current user's usage fields are updated, the user is stored in ApplicationLL and the screen
 * finishes.
 */
package com.vellatec.usersystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellatec.personalitysignin.ApplicationLL;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.util.PkgUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.OnClickUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class USLoginActivity extends ABaseActivity {
    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.tvAutoLogin)
    public TextView tvAutoLogin;
    @ViewInject(R.id.tvUserLogin)
    public TextView tvUserLogin;

    /**
     * Starts true, then takes the stored "is_auto_login" value in addViewIntoContent; tvAutoLogin
     * toggles it and saves it at once.
     */
    private boolean isAutoLogin = true;
    /**
     * Only limits prefilling: a saved 20-character account is not copied into the fields, but
     * auto-login still sends it.
     */
    public static final int ACCOUNT_MAX_LENGTH = 18;//账号最大长度
    private final String QQ_AUTH_REGISTER_PASSWORD = "YOUR_QQ_AUTH_PASSWORD";
    private Tencent mTencent;
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private IUiListener listener;
    /**
     * Not saved anywhere, so it is false each time this activity is created and the user must tick
     * the box again.
     */
    boolean isAgree = false;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_login);
        if (spUtils != null) {
            isAutoLogin = spUtils.getBoolean("is_auto_login", true);
            refreshAutoLogin();
            String loginAccount = spUtils.getString("login_account");
            // Both values must be present; they are written together only after a successful login
            // in login(), without the "sign_" prefix.
            if (!TextUtils.isEmpty(loginAccount) && !TextUtils.isEmpty(spUtils.getString("login_password"))) {
                if (loginAccount.length()<=ACCOUNT_MAX_LENGTH){
                    etAccount.setText(loginAccount);
                    etPassword.setText(spUtils.getString("login_password"));
                }
                // Because isAutoLogin defaults to true, a fresh install with saved credentials
                // logs in as soon as the screen opens.
                if (isAutoLogin) {
                    login(loginAccount, spUtils.getString("login_password"));
                }
            }
        }
    }

    @OnClick({R.id.tvAutoLogin, R.id.btnSubmit, R.id.tvRegisterNew, R.id.ivClose, R.id.tvUserLogin, R.id.tvUserRegisterWord, R.id.tvUserRegisterYSWord, R.id.btnSubmitQQ})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAutoLogin:
                isAutoLogin = !isAutoLogin;
                refreshAutoLogin();
                if (spUtils != null) {
                    spUtils.putBoolean("is_auto_login", isAutoLogin);
                }
                break;
            case R.id.btnSubmit:
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                String loginAccount = etAccount.getText().toString();
                String accountPassword = etPassword.getText().toString();
                if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(accountPassword)) {
                    //对数据进行判空
                    AlertUtil.showLong(mActivity, "账号密码不能为空嘞!");
                } else {
                    // The trim runs after the emptiness check, so whitespace-only input passes
                    // that check and then fails here: "   " trims to "" with length 0 < 6, which
                    // gives the account-too-short message.
                    loginAccount = loginAccount.trim();
                    accountPassword = accountPassword.trim();
                    // The account is checked before the password, so only one message shows even
                    // when both are short.
                    if (loginAccount.length() < 6) {
                        AlertUtil.showLong(mActivity, "账号至少6位!");
                    } else if (accountPassword.length() < 6) {
                        AlertUtil.showLong(mActivity, "密码至少6位!");
                    } else {
                        login(loginAccount, accountPassword);
                    }
                }
                break;
            case R.id.btnSubmitQQ:
                // This check comes before the agreement check, so a rapid second tap is dropped
                // with no dialog.
                if (OnClickUtil.isTooFast()) {
                    return;
                }
                if (!isAgree) {
                    AlertUtil.showDialogAlert(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                // A new instance is made on each tap and kept in mTencent for the callbacks; if
                // its session is already valid, this tap does nothing more.
                mTencent = Tencent.createInstance(QQ_APP_ID, this);
                if (!mTencent.isSessionValid()) {
                    loginQQ();
                }
                break;
            case R.id.tvRegisterNew:
                goActivity(USRegisterActivity.class);
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvUserLogin:
                isAgree = !isAgree;
                if (isAgree) {
                    tvUserLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
                } else {
                    tvUserLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                }
                break;
            case R.id.tvUserRegisterWord:
                pageJumpUtils.jumpToH5Web("http://www.signin-docs.example/AppHtml/gxqmdsAppYhzcxyV.html","用户注册协议");
                break;
            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.jumpToH5Web("http://www.signin-docs.example/AppHtml/gxqmdsAppYsclV.html","隐私政策");
                break;
        }
    }

    /**
     * 自动登录突出显示
     */
    private void refreshAutoLogin() {
        if (isAutoLogin) {
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
        } else {
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
        }
    }

    /**
     * 登录
     */
    private void login(final String loginAccount, final String accountPassword) {
        // The loading dialog closes on both paths: here in the failure branch, or in the update
        // callback on success.
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(com.vellatec.platform.R.string.login_loading));
        final LoginUser loginUser = new LoginUser();
        // Every account is stored on the server with the prefix, for example typed "abcdef"
        // becomes "sign_abcdef"; both signUp methods add the same prefix so registered accounts
        // match.
        loginUser.setUsername("sign_" + loginAccount);
        loginUser.setPassword(accountPassword);
        loginUser.login(new SaveListener<LoginUser>() {
            @Override
            public void done(final LoginUser user, BmobException e) {
                // The unprefixed credentials are saved only on success, which is what the next
                // opening of this screen uses for prefill and auto-login.
                if (e == null) {
                    if (spUtils != null) {
                        spUtils.putString("login_account", loginAccount);
                        spUtils.putString("login_password", accountPassword);
                    }
                    // Re-reads the cached current user instead of the callback's user, bumps
                    // useCounts by one and sets channel, app version and device name before saving
                    // them with update().
                    final LoginUser loginUser = LoginUser.getCurrentUser(LoginUser.class);
                    loginUser.useCounts ++;
                    loginUser.downloadChannel = "sign_v530_vivo";
                    loginUser.currentVersion = PkgUtil.getAppVersionName(mActivity);
                    loginUser.mobileName = DevicesUtil.getPhoneName() + "_" + DevicesUtil.getPhoneType();
                    loginUser.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            // This callback runs the same steps whether or not e is null, so the
                            // login completes even when the metadata update fails.
                            LProgressLoadingDialog.closeDialog();
                            DevicesUtil.closeSoftKeyBoard(mActivity);
                            ApplicationLL.instance.setLoginUser(loginUser);
                            // Forces auto-login back on after each successful login, even if the
                            // user had turned it off; isFirstShow is the same key the settings
                            // screen sets back to true.
                            spUtils.putBoolean("is_auto_login", true);
                            spUtils.putBoolean("isFirstShow", false);
                            finish();
                            AlertUtil.showLong(mActivity, "登录成功");
                        }
                    });
                } else {
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showLong(mActivity, "登录失败，请检查账号密码是否正确！");
                }
            }
        });
    }

    /**
     * 登录QQ
     */
    private void loginQQ() {
        // Stored in a field because onActivityResult must pass this same listener to the Tencent
        // result handlers.
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogUtil.e("USLoginActivity", "登录成功");
                // Copies the token, expiry and openid into mTencent so that getQQToken() in
                // getQQInfo carries them.
                JSONObject jo = (JSONObject) o;
                try {
                    String accessToken = jo.getString("access_token");
                    String expires = jo.getString("expires_in");
                    String openid = jo.getString("openid");
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openid);
                    getQQInfo();
                }catch (Exception e){

                }

            }

            @Override
            public void onError(UiError uiError) {
                // The failure is only logged, with no message to the user; no loading dialog is
                // open on the QQ path at this point.
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorDetail);
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorMessage);
                LogUtil.e("USLoginActivity", "登录失败" + uiError.errorCode);

            }
            @Override
            public void onCancel() {
                LogUtil.e("USLoginActivity", "登录取消");
            }

            @Override public void onWarning(int i) {}
        };
        mTencent.login(this, "all", listener);
    }

    /**
     * 获取QQ返回的登录信息
     */
    private void getQQInfo() {
        QQToken qqToken = mTencent.getQQToken();

        UserInfo userInfo = new UserInfo(this, qqToken);

        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    LogUtil.e("USLoginActivity","个人信息："+o.toString());
                    // The QQ avatar URL and nickname go into the new user's profile; the openid
                    // becomes the account name.
                    String headImAgeUrl = ((JSONObject) o).getString("figureurl_qq");
                    String nickName = ((JSONObject) o).getString("nickname");
                    String userAccount = mTencent.getOpenId();
                    mTencent.logout(mActivity);//注销原来保存的账号信息,重新登录其他账号
                    // Every QQ user gets the same password, so later logins for that openid send
                    // the same pair.
                    signUp(userAccount, QQ_AUTH_REGISTER_PASSWORD, nickName, headImAgeUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                AlertUtil.showLong(mActivity, "授权登录失败，请稍后再试！");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    /**
     * 用QQ的openid注册账号,已注册则直接登录
     */
    private void signUp(final String loginAccount, final String accountPassword, String nickName, String headImAgeUrl) {
        // On success, or on error code 202, the flow goes on to login() with the same account and
        // password; any other error ends with a failure message.
        UserSystemUtils userSystemUtils = new UserSystemUtils();
        String safeCodeString = userSystemUtils.getSafeCodeString(accountPassword);
        LoginUser loginUser = new LoginUser();
        loginUser.setUsername("sign_" + loginAccount);
        loginUser.setPassword(accountPassword);
        loginUser.setSafeCode(safeCodeString);
        loginUser.setNickName(nickName);
        loginUser.setHeadImageUrl(headImAgeUrl);
        loginUser.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
                if (e == null) {
                    if (spUtils != null) {
                        spUtils.putBoolean("is_auto_login", true);
                    }
                    login(loginAccount, accountPassword);
                    LogUtil.e("USLoginActivity","注册成功，快去登录体验吧！");
                } else {
                    if (e.getErrorCode() == 202) {
                        //账号已经注册了
                        if (spUtils != null) {
                            spUtils.putBoolean("is_auto_login", true);
                        }
                        login(loginAccount, accountPassword);
                    } else {
                        AlertUtil.showLong(mActivity, "授权登录失败，请稍后再试！");
                    }
                }
            }
        });
    }

    /**
     * qq登录回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers use the listener field, which stays null until loginQQ has run in this
        // instance; the extra handleResultData call runs only for that specific request and result
        // code pair.
        Tencent.onActivityResultData(requestCode,resultCode,data,listener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, listener);
            }
        }

    }

    /**
     * 判断系统是否安装了应用
     */
    private boolean hasApp(Context mContext, String packageName) {
        // Scans the whole list without stopping at a match and returns true if any installed
        // package name equals packageName.
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        boolean isHave = false;
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo pi = packageInfoList.get(i);
            String pName = pi.packageName;
            if (pName.equals(packageName)) {
                isHave = true;
            }
        }
        return isHave;
    }
}
