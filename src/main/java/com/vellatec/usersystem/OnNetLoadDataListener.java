package com.vellatec.usersystem;

/**
 * Desc:联网加载回调
 */

public interface OnNetLoadDataListener {

    /**
     * 开始加载时
     */
    void loadStart();

    /**
     * 加载结束
     */
    void loadEnd();
}
