/*
 * Cloud data row recording one purchase order: its amount and status, the buyer, and how many VIP
 * days it grants.
 */
package com.vellatec.entity;

import cn.bmob.v3.BmobObject;

/**
 * 订单记录
 */
public class OrderInfo extends BmobObject {
    public String oderId;
    public String orderStatus;
    public double money;
    public boolean isZfb;
    public String descript;
    public String nickName;
    public String imei;
    public int buyVipDay;
    public String downloadChannel;
}
