/*
 * Setting the table name in the constructor makes Bmob queries for this class read rows of the
 * _User table.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 用户表 _User 的只读视图（LoginUser 写入的行），用于排行
 */
public class UserInfo extends BmobObject {
    public String nickName;
    public double spentMoney;
    public boolean isVip;

    public UserInfo() {
        setTableName("_User");
    }

    public String getName() {
        return nickName;
    }
}
