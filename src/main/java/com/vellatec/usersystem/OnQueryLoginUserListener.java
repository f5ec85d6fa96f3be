/*
 * Callback that delivers a queried LoginUser together with the isWXSuccess flag.
 */
package com.vellatec.usersystem;

public interface OnQueryLoginUserListener {

    /**
     * 查询用户信息回调
     * @param user
     */
    void querySuccess(LoginUser user,boolean isWXSuccess);
}
