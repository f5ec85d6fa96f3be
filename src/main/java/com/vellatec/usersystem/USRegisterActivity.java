/*
 * Runs the registration screen. After the agreement box is ticked, it checks the account, the
 * password and the repeated password, then signs up a Bmob user with the "sign_" prefix, a safe
 * code and a random nickname. On success it shows a message and finishes. It does not save
 * credentials or log in, so the user has to log in on the login screen.
 */
package com.vellatec.usersystem;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.vellatec.constant.NameData;
import com.vellatec.personalitysignin.R;
import com.vellatec.personalitysignin.base.ABaseActivity;
import com.vellatec.platform.util.DevicesUtil;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

public class USRegisterActivity extends ABaseActivity {

    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.etPasswordAgain)
    public EditText etPasswordAgain;
    @ViewInject(R.id.tvUserRegister)
    public TextView tvUserRegister;
    /**
     * Kept separately from the login screen's flag and resets with each new instance of this
     * activity.
     */
    boolean isAgree = false;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_register);
    }

    @OnClick({R.id.btnSubmit, R.id.ivClose, R.id.tvUserRegister,
            R.id.tvUserRegisterWord, R.id.tvUserRegisterYSWord})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (!isAgree) {
                    AlertUtil.showLong(mActivity, "请先勾选同意隐私政策和用户协议!");
                    return;
                }
                String registerAccount = etAccount.getText().toString();//登录账号
                String accountPassword = etPassword.getText().toString();//登录密码
                String accountPasswordAgain = etPasswordAgain.getText().toString();//再次输入的密码
                // Only the account and the first password are checked for emptiness; an empty
                // confirmation is caught later by the equality check.
                if (TextUtils.isEmpty(registerAccount) || TextUtils.isEmpty(accountPassword)) {
                    //对数据进行判空
                    AlertUtil.showLong(mActivity, "账号密码不能为空嘞!");
                } else {
                    // Trimming comes before the comparison, so "abcdef " and "abcdef" count as
                    // matching passwords.
                    registerAccount = registerAccount.trim();
                    accountPassword = accountPassword.trim();
                    accountPasswordAgain = accountPasswordAgain.trim();
                    // The checks run in order (account length, password length, match) and only
                    // the first failing one shows a message.
                    if (registerAccount.length() < 6) {
                        AlertUtil.showLong(mActivity, "账号至少6位!");
                    } else if (accountPassword.length() < 6) {
                        AlertUtil.showLong(mActivity, "密码至少6位!");
                    } else if (!accountPassword.equals(accountPasswordAgain)) {
                        AlertUtil.showLong(mActivity, "两次输入的密码不一致!");
                    } else {
                        signUp(registerAccount, accountPassword);
                    }
                }
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvUserRegister:
                isAgree = !isAgree;
                if (isAgree) {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
                } else {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                }
                break;
            case R.id.tvUserRegisterWord:
                pageJumpUtils.jumpToH5Web("http://www.signin-docs.example/AppHtml/gxqmdsAppYhzcxyV.html","用户协议");
                break;
            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.jumpToH5Web("http://www.signin-docs.example/AppHtml/gxqmdsAppYsclV.html","隐私政策");
                break;
        }
    }

    /**
     * 注册账号
     */
    private void signUp(final String loginAccount, final String accountPassword) {
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(com.vellatec.platform.R.string.register_loading));
        UserSystemUtils userSystemUtils = new UserSystemUtils();
        String safeCodeString = userSystemUtils.getSafeCodeString(accountPassword);
        LoginUser loginUser = new LoginUser();
        // Uses the same "sign_" prefix as login(), so an account typed here as "abcdef" logs in
        // there as "abcdef".
        loginUser.setUsername("sign_" + loginAccount);
        loginUser.setPassword(accountPassword);
        loginUser.setSafeCode(safeCodeString);
        // Fills the nickname from NameData only when it is empty; the QQ path sets a nickname and
        // skips this screen.
        if (TextUtils.isEmpty(loginUser.nickName)) {
            //默认随机昵称
            loginUser.nickName = NameData.getInstance().getRandomName();
        }
        loginUser.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loginUser, BmobException e) {
                // The dialog closes and the keyboard hides before checking the result, so both
                // branches leave the screen usable.
                LProgressLoadingDialog.closeDialog();
                DevicesUtil.closeSoftKeyBoard(mActivity);
                if (e == null) {
                    AlertUtil.showLong(mActivity, "注册成功，快去登录体验吧！");
                    finish();
                } else {
                    // Every error code gives this same message, whether or not the account is
                    // actually taken.
                    AlertUtil.showLong(mActivity, "注册失败,账号有可能被占用！");
                }
            }
        });
    }

}
