package com.vellatec.usersystem;

import com.vellatec.entity.UserInfo;

/**
 * Desc:获取数据回调
 */

public interface OnQueryDataListener {

    /**
     * 获取数据成功
     * @param userInfo
     */
    void loadSuccess(UserInfo userInfo);
}
